/*
 * Replaces the user's equipped badges with the slot and badge pairs sent by the client, and marks
 * the inventory for saving at logout. It then sends the new equipment to everyone in the room, or
 * only to the sender when outside a room.
 */
package solvevex;

import java.util.Map;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Handles requests for updates to the user's equipped badges.
 */
public class UpdateBadgesHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        BadgeInventory badges = (BadgeInventory) session.get("badges");
        if (badges == null) { return; } // shouldn't ever happen
        
        // Clearing first makes each request a full replacement, so a request carrying no pairs
        // unequips every badge.
        badges.clearEquipped();
        
        while (request.remaining() > 0) {
            // The slot arrives as an int and is cast to byte, so a slot of 300 is stored as 44.
            byte slot = (byte) request.readInt();
            String badge = request.readStr();
            badges.equip(slot, badge);
        }
        
        // This only flags the inventory; the save itself happens in LogoutHook.
        badges.requireSave();
        
        // Update room
        response.init(EServerMessage.UserBadges);
        response.appendInt(session.getUser().id);
        response.appendInt(badges.getEquipped().size());
        for (Map.Entry<Byte, String> badge : badges.getEquipped().entrySet()) {
            response.appendInt(badge.getKey());
            response.appendStr(badge.getValue());
        }
        // Room members need the update to redraw this user's badges, while a user outside a room
        // still gets confirmation.
        if (session.inRoom()) {
            session.getRoomInstance().broadcast(response);
        } else {
            session.send(response);
        }
    }

}

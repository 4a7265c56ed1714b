/*
 * Looks up another user in the requester's current room by the int id read from the request. It
 * replies with that user's equipped badges, using the same layout UpdateBadgesHandler broadcasts.
 */
package solvevex;

import java.util.Map;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Handles requests for badges of users.
 */
public class GetUserBadgesHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // The target user's id is the only value read from the request.
        int userId = request.readInt();
        // Only users in the requester's own room instance can be found; a lookup miss, or a target
        // without an inventory, sends nothing back.
        RoomUser user = session.getRoomInstance().getRoomUserByUserId(userId);
        if (user != null) {
            BadgeInventory badges = (BadgeInventory) user.getSession().get("badges");
            if (badges != null) { // most likely
                response.init(EServerMessage.UserBadges);
                // The id written is taken from the found user rather than echoed from the request.
                response.appendInt(user.getUser().id);
                response.appendInt(badges.getEquipped().size());
                for (Map.Entry<Byte, String> badge : badges.getEquipped().entrySet()) {
                    response.appendInt(badge.getKey());
                    response.appendStr(badge.getValue());
                }
                session.send(response);
            }
        }
    }

}

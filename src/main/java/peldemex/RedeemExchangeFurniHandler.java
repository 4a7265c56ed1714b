/*
 * Handles a redeem request. The item id is looked up first in the user's inventory, then, only
 * when the room user has hasRoomOwner set, in the current room. Items whose sprite lacks the CF_
 * prefix, or whose definition data isn't an integer, are ignored without a reply. Otherwise the
 * item is removed from where it was found and deleted. Its value is then added to the user's
 * credits, which are saved and sent back.
 */
package peldemex;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Turns an exchange item (inventory, or the owned room) into the credits its definition's data holds. */
public class RedeemExchangeFurniHandler implements SessionMessageHandler {

    public static final String EXCHANGE_SPRITE_PREFIX = "CF_";

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int itemId = request.readInt();

        Item item = session.getItemInventory().getItem(itemId);
        RoomInstance room = null;
        // The room is searched only when the inventory lookup failed and the room user has
        // hasRoomOwner set.
        if (item == null && session.getRoomUser() != null && session.getRoomUser().hasRoomOwner) {
            room = session.getRoomInstance();
            item = room.getItem(itemId);
        }
        if (item == null || !item.definition.sprite.startsWith(EXCHANGE_SPRITE_PREFIX)) {
            return;
        }
        int value;
        try {
            // E.g. data "50" yields 50 credits; non-numeric data ends the request before anything
            // is removed.
            value = Integer.parseInt(item.definition.data);
        } catch (NumberFormatException ex) {
            return;
        }

        if (room == null) {
            session.getItemInventory().removeItem(itemId);
            session.send(new ServerMessage(EServerMessage.InventoryUpdate));
        } else {
            room.removeItem(item);
            // The removal message type depends on whether the item is a wall item ('I') or a floor
            // object, and it goes to everyone in the room.
            response.init(item.is('I') ? EServerMessage.ItemRemove : EServerMessage.ObjectRemove);
            response.appendStr(Integer.toString(itemId));
            room.broadcast(response);
        }
        item.delete();

        session.getUser().credits += value;
        session.getUser().saveCreditsAndPixels();
        session.sendCreditBalance();
    }
}

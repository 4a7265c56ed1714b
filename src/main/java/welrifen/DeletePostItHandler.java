/*
 * Lets a room user with hasRoomOwner remove a post-it. The id is resolved in the user's room, and
 * only a PostItItem is taken out of the room, deleted, and announced to the whole room as
 * ItemRemove with its id as a string.
 */
package welrifen;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Lets the room owner tear down a post-it. */
public class DeletePostItHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomUser user = session.getRoomUser();
        // Returns before reading the id, so requests from others get no reply.
        if (user == null || !user.hasRoomOwner) {
            return;
        }
        Item item = user.room.getItem(request.readInt());
        if (item instanceof PostItItem) {
            user.room.removeItem(item);
            item.delete();
            response.init(EServerMessage.ItemRemove);
            response.appendStr(Integer.toString(item.id));
            user.room.broadcast(response);
        }
    }
}

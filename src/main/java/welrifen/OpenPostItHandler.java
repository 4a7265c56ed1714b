/*
 * Lets any user in a room read a post-it there. For a PostItItem, only the sender gets PostItData
 * with the id as a string, then colour and text joined by one space, the layout PostItItem stores.
 */
package welrifen;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Opens a post-it: PostItData with the item id, then colour, space and text. */
public class OpenPostItHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomUser user = session.getRoomUser();
        if (user == null) {
            return;
        }
        Item item = user.room.getItem(request.readInt());
        if (item instanceof PostItItem) {
            PostItItem postIt = (PostItItem) item;
            response.init(EServerMessage.PostItData);
            response.appendStr(Integer.toString(postIt.id));
            // An unwritten post-it sends the default colour with empty text, giving "FFFF33 " with
            // a trailing space.
            response.appendStr(postIt.getColor() + " " + postIt.getText());
            session.send(response);
        }
    }
}

package quanovio;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Closes a die next to the user. */
public class CloseDiceHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomUser user = session.getRoomUser();
        if (user == null) {
            return;
        }
        Item item = user.room.getItem(request.readInt());
        if (item instanceof DiceItem && user.touches(item.getTile())) {
            ((DiceItem) item).close();
        }
    }
}

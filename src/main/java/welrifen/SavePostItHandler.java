/*
 * Needs hasRoomRights. It reads item id, colour and text before checking anything else and filters
 * the text through SecurityUtil.filterStr. Only a PostItItem with a six-hex-digit colour is saved,
 * with no reply or broadcast.
 */
package welrifen;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/** Writes a post-it (item id, colour, text); needs room rights. */
public class SavePostItHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomUser user = session.getRoomUser();
        if (user == null || !user.hasRoomRights) {
            return;
        }
        Item item = user.room.getItem(request.readInt());
        String color = request.readStr();
        String text = SecurityUtil.filterStr(request.readStr(), true);
        // This check plus save's single space always yields data that PostItItem.isWritten
        // accepts, so the post-it reads back as written.
        if (item instanceof PostItItem && color.matches("[0-9A-Fa-f]{6}")) {
            ((PostItItem) item).save(color, text);
        }
    }
}

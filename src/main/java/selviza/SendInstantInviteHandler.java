/*
 * Relays a room invite: reads a count and that many buddy ids, then the text, and sends one
 * filtered invite to each listed buddy who is online.
 */
package selviza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/** Message 34 (count, buddy ids, text): invites online buddies to the sender's room. */
public class SendInstantInviteHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        Messenger messenger = InstantMessengerService.getInstance().getBuddy(session.getUser().id, true).messenger;
        // All ids must be read before the text, because the text follows them in the message.
        int[] ids = new int[request.readInt()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = request.readInt();
        }
        
        response.init(EServerMessage.RoomInvite);
        response.appendInt(session.getUser().id);
        response.appendStr(SecurityUtil.filterStr(request.readStr()));
        // Ids that aren't buddies of the sender, or whose user is offline, are skipped without a
        // reply; the single built message is sent to each remaining target.
        for (int id : ids) {
            MessengerBuddy buddy = messenger.getBuddy(id);
            Session target = (buddy != null) ? buddy.getSession() : null;
            if (target != null) {
                target.send(response);
            }
        }
    }
}

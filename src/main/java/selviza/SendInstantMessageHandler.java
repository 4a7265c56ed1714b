/*
 * Delivers a filtered instant message to an online buddy of the sender, or tells the sender why it
 * couldn't.
 */
package selviza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/** Message 33 (buddy id, text): a message to an online buddy, else InstantMessageError (5 offline, 6 not a buddy). */
public class SendInstantMessageHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int buddyId = request.readInt();
        // filterStr drops characters below code 32, so line breaks are removed from the message.
        String text = SecurityUtil.filterStr(request.readStr());
        MessengerBuddy buddy = InstantMessengerService.getInstance().getBuddy(session.getUser().id, true).messenger.getBuddy(buddyId);
        Session target = (buddy != null) ? buddy.getSession() : null;
        if (target != null) {
            response.init(EServerMessage.NewInstantMessage);
            response.appendInt(session.getUser().id);
            response.appendStr(text);
            target.send(response);
        } else {
            response.init(EServerMessage.InstantMessageError);
            // A non-buddy gives 6 even if that user is online, and an offline buddy gives 5; the
            // buddy id is echoed in both cases.
            response.appendInt(buddy == null ? 6 : 5);
            response.appendInt(buddyId);
            session.send(response);
        }
    }
}

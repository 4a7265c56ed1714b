/*
 * Sends a buddy request to the user found by name. If no such user exists or that user blocks
 * requests, an error code goes back to the sender instead.
 */
package selviza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Message 39 (username): asks for a buddy; else MessengerError (3 takes no requests, 4 no such user). */
public class RequestBuddyHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        MessengerBuddy target = InstantMessengerService.getInstance().getBuddyInfoByUsername(request.readStr());
        if (target == null || target.blockRequests) {
            response.init(EServerMessage.MessengerError);
            // A missing user gives 4 and blocked requests give 3; no request is created in either
            // case.
            response.appendInt(target == null ? 4 : 3);
            session.send(response);
            return;
        }
        InstantMessengerService.getInstance().createBuddyRequest(session.getUser().id, session.getUser().username, target.userId);
    }
}

/*
 * Declines buddy requests: reads a count, then that many requester ids, and deletes the relation
 * through the service for each one that is still pending.
 */
package selviza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Message 38 (count, requester ids): declines each pending request. */
public class DeclineRequestHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessengerService service = InstantMessengerService.getInstance();
        int userId = session.getUser().id;
        Messenger messenger = service.getBuddy(userId, true).messenger;
        for (int count = request.readInt(); count > 0; count--) {
            int fromUserId = request.readInt();
            // takeRequest both removes the request and reports whether it was pending, so unknown
            // or repeated ids cause no deletion.
            if (messenger.takeRequest(fromUserId)) {
                service.deleteRelation(userId, fromUserId);
            }
        }
    }
}

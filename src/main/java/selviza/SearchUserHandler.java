/*
 * Searches users by the text received and sends the count, followed by each result serialized as a
 * messenger buddy with live presence.
 */
package selviza;

import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Message 41 (text): users whose name starts with the text. */
public class SearchUserHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        List<MessengerBuddy> results = InstantMessengerService.getInstance().getUserSearchResults(request.readStr());
        response.init(EServerMessage.HabboSearchResult);
        // An empty result still gets a reply, with count 0.
        response.appendInt(results.size());
        for (MessengerBuddy buddy : results) {
            response.appendObject(buddy);
        }
        session.send(response);
    }
}

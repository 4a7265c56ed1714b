/*
 * Handles messenger start-up: the user's messenger reloads its buddies and requests from the
 * service, resets its record of sent states and sends the full list.
 */
package selviza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Message 12: loads and sends the user's messenger. */
public class InitMessengerHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessengerService.getInstance().getBuddy(session.getUser().id, true).messenger.init(session);
    }
}

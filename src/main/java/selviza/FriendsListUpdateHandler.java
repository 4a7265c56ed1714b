/*
 * Handles a friends list refresh by having the user's messenger send additions, removals and
 * status changes, measured against what it last recorded as sent.
 */
package selviza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Message 15: sends the buddy changes since the last update. */
public class FriendsListUpdateHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessengerService.getInstance().getBuddy(session.getUser().id, true).messenger.sendUpdates(session);
    }
}

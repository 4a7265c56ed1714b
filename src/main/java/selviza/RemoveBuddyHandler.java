/*
 * Removes buddies: reads a count and that many buddy ids. For each current buddy it deletes the
 * stored relation and drops the buddy from both users' messengers.
 */
package selviza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Message 40 (count, buddy ids): ends the friendship with each buddy, on both sides. */
public class RemoveBuddyHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessengerService service = InstantMessengerService.getInstance();
        int userId = session.getUser().id;
        Messenger messenger = service.getBuddy(userId, true).messenger;
        for (int count = request.readInt(); count > 0; count--) {
            int buddyId = request.readInt();
            // Ids not in the sender's buddy list are skipped, so nothing is deleted for them.
            if (messenger.getBuddy(buddyId) != null) {
                service.deleteRelation(userId, buddyId);
                messenger.removeBuddy(buddyId);
                // The other user's messenger is updated only when getBuddy with false returns a
                // buddy.
                MessengerBuddy buddy = service.getBuddy(buddyId, false);
                if (buddy != null) {
                    buddy.messenger.removeBuddy(userId);
                }
            }
        }
    }
}

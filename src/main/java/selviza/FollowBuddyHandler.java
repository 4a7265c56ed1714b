/*
 * Answers a follow request with the buddy's room, or with a failure code when no room can be
 * found; the id must name a buddy in the sender's own messenger.
 */
package selviza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Message 262 (buddy id): RoomForward to the buddy's room, or FollowFriendFailed (0 not a buddy, 1 offline, 2 not in a room). */
public class FollowBuddyHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        MessengerBuddy buddy = InstantMessengerService.getInstance().getBuddy(session.getUser().id, true).messenger.getBuddy(request.readInt());
        Session target = (buddy != null) ? buddy.getSession() : null;
        RoomInstance room = (target != null) ? target.getRoomInstance() : null;
        if (room != null) {
            response.init(EServerMessage.RoomForward);
            // RoomForward carries whether the room is public, then its id.
            response.appendBool(room.getInfo().isPublicRoom());
            response.appendInt(room.getInfo().id);
        } else {
            response.init(EServerMessage.FollowFriendFailed);
            // The codes are checked in order: e.g. a buddy who is online but in no room gives 2,
            // and an id that isn't a buddy gives 0 even if that user is online.
            response.appendInt(buddy == null ? 0 : target == null ? 1 : 2);
        }
        session.send(response);
    }
}

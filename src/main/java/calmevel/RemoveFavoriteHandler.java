/*
 * Removes a room id from the session's "favorites" list, passes the removal to
 * calmevel_2.removeFavoriteRoomForUser, and replies FavouriteChanged with the id and false.
 */
package calmevel;

import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Removes the request's room id from the user's favorite rooms. */
public class RemoveFavoriteHandler implements SessionMessageHandler {
    
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int roomId = request.readInt();
        
        @SuppressWarnings("unchecked")
        List<Integer> favorites = (List<Integer>) session.get("favorites");
        // Integer.valueOf selects remove(Object), so the id is matched by value rather than used
        // as a list index; an id not in the list ends the request with no reply.
        if (!favorites.remove(Integer.valueOf(roomId))) {
            return;
        }
        calmevel_2.removeFavoriteRoomForUser(session.getUser().id, roomId);
        
        response.init(EServerMessage.FavouriteChanged);
        response.appendInt(roomId);
        response.appendBool(false);
        session.send(response);
    }
}

/*
 * Adds a room id read from the request to the list kept on the session under "favorites", passes
 * it to calmevel_2.addFavoriteRoomForUser, and replies FavouriteChanged with the id and true.
 */
package calmevel;

import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Adds the request's room id to the user's favorite rooms, up to MAX_FAVS_PER_USER. */
public class AddFavoriteHandler implements SessionMessageHandler {
    
    public static final int ERROR_LIST_FULL = -602;
    
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int roomId = request.readInt();
        
        @SuppressWarnings("unchecked")
        List<Integer> favorites = (List<Integer>) session.get("favorites");
        // An id already in the list ends the request with no reply, so the list never holds
        // duplicates.
        if (favorites.contains(roomId)) {
            return;
        }
        // The limit is checked before adding, so a list that already has exactly MAX_FAVS_PER_USER
        // entries gets the error and never grows past it.
        if (favorites.size() >= calmevel_2.MAX_FAVS_PER_USER) {
            session.sendGenericError(ERROR_LIST_FULL);
            return;
        }
        
        favorites.add(roomId);
        calmevel_2.addFavoriteRoomForUser(session.getUser().id, roomId);
        
        response.init(EServerMessage.FavouriteChanged);
        response.appendInt(roomId);
        response.appendBool(true);
        session.send(response);
    }
}

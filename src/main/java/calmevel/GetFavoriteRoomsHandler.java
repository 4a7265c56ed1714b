/*
 * Builds the favorites reply by looking up each room id from the session's "favorites" list
 * through RoomManager and keeping those that return info. It then serializes them with
 * RoomNavigator as a search result that answers the request's message id, with an empty search
 * string.
 */
package calmevel;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the user's favorite rooms that still exist as a navigator search result. */
public class GetFavoriteRoomsHandler implements SessionMessageHandler {
    
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        @SuppressWarnings("unchecked")
        List<Integer> favorites = (List<Integer>) session.get("favorites");
        List<RoomInfo> rooms = new ArrayList<RoomInfo>(favorites.size());
        for (int roomId : favorites) {
            RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
            // A null RoomInfo means no such room; its id is skipped in the reply but stays in the
            // session list.
            if (info != null) {
                rooms.add(info);
            }
        }
        
        RoomNavigator.serializeSearchResult(response, request.msgId, "", rooms);
        session.send(response);
    }
}

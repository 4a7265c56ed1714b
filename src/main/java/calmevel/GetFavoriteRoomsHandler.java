package calmevel;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Sends the user's favorite rooms that still exist as a GuestRoomSearchResult: search type 0,
 * an empty search text, the count, then per room its id, name, owner name, state, users now,
 * users max, description, category, score and tags.
 */
public class GetFavoriteRoomsHandler implements SessionMessageHandler {
    
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        @SuppressWarnings("unchecked")
        List<Integer> favorites = (List<Integer>) session.get("favorites");
        List<RoomInfo> rooms = new ArrayList<RoomInfo>(favorites.size());
        for (int roomId : favorites) {
            RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
            if (info != null) {
                rooms.add(info);
            }
        }
        
        response.init(EServerMessage.GuestRoomSearchResult);
        response.appendInt(0);
        response.appendStr("");
        response.appendInt(rooms.size());
        for (RoomInfo info : rooms) {
            response.appendInt(info.id);
            response.appendStr(info.name);
            response.appendStr(info.ownerName);
            response.appendInt(info.state);
            response.appendInt(info.usersNow);
            response.appendInt(info.usersMax);
            response.appendStr(info.description);
            response.appendInt(info.category);
            response.appendInt(info.score);
            response.appendStr(info.tags);
        }
        session.send(response);
    }
}

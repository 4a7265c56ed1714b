/*
 * On login, reads the user's favorite room ids from the database and stores them on the session
 * under "favorites". It then sends the client a Favourites message with the per-user limit, the
 * count and each id.
 */
package calmevel;

import java.util.List;

import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.ModuleResource;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;

public class LoginHook implements ModuleEventListener {
    
    @Override
    public void handle(ModuleResource source, Object args) {
        // The cast holds because calmevel_2 registers this listener for Session.ON_LOGIN; any
        // other source type would throw ClassCastException.
        Session session = (Session)source;
        
        List<Integer> favorites = calmevel_2.getFavoriteRoomsForUser(session.getUser().id);
        
        session.set("favorites", favorites);
        
        ServerMessage msg = new ServerMessage(EServerMessage.Favourites);
        // The payload is the limit, the count, then the ids; for favorites 5 and 9 it is 30, 2, 5,
        // 9.
        msg.appendInt(calmevel_2.MAX_FAVS_PER_USER);
        msg.appendInt(favorites.size());
        for (int roomId : favorites) {
            msg.appendInt(roomId);
        }
        
        session.send(msg);
    }
}

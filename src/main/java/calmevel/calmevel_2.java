/*
 * Wires the favorite-rooms feature into the server. onLoad registers three session message
 * handlers and the login listener, and onUnload removes the same three ids and the same listener.
 * Static helpers read, insert and delete rows of user_favoriterooms keyed by user id and room id.
 * The listener is one static instance, so the object passed to addEventListener is the one later
 * passed to removeEventListener.
 */
package calmevel;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.Version;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMsgRegistry;
import org.obrarix.storage.DatabaseResult;

public final class calmevel_2 extends Module {
    /**
     * The maximum number of rooms a user can add as their favorite. 
     */
    public static final int MAX_FAVS_PER_USER = 30;
    
    /**
     * The event listener used for retrieving the user's favorite rooms 
     * immediately after login. 
     */
    private static ModuleEventListener loginHook = new LoginHook();
    
    public calmevel_2() {
        super(
            new Version(1, 0, 0),
            "Enables users to keep a list of favorite guestrooms.",
            "Example Author",
            "http://modules.example/calmevel/"
        );
    }
    
    @Override
    public boolean onLoad() {
        // These three ids must match the ones unregistered in onUnload, or a handler stays bound
        // after the module unloads.
        SessionMsgRegistry.register(19, new AddFavoriteHandler());
        SessionMsgRegistry.register(20, new RemoveFavoriteHandler());
        SessionMsgRegistry.register(435, new GetFavoriteRoomsHandler());
        
        // Every later login runs LoginHook, which calls getFavoriteRoomsForUser.
        Session.addEventListener(Session.ON_LOGIN, loginHook);
        
        return true;
    }
    
    @Override
    public void onUnload() {
        SessionMsgRegistry.unregister(19);
        SessionMsgRegistry.unregister(20);
        SessionMsgRegistry.unregister(435);
        
        Session.removeEventListener(Session.ON_LOGIN, loginHook);
    }
    
    /**
     * Collects room_id from each returned row in the order the database yields them. A user with
     * no rows gets an empty list; the capacity of 3 only presizes the array.
     */
    public static List<Integer> getFavoriteRoomsForUser(int userId) {
        List<Integer> favorites = new ArrayList<Integer>(3);
        
        DatabaseResult result = ObraRix.getInstance().getDb().query(
            "SELECT room_id FROM user_favoriterooms WHERE user_id="+userId
        );
        while (result.row()) {
            favorites.add(result.getInt("room_id"));
        }
        // Released only after the loop has read every row.
        result.release();
        
        return favorites;
    }
    
    /**
     * Adds one row for the pair; this method itself checks neither MAX_FAVS_PER_USER nor whether
     * the pair already exists.
     */
    public static void addFavoriteRoomForUser(int userId, int roomId) {
        ObraRix.getInstance().getDb().execute(
            new StringBuilder("INSERT INTO user_favoriterooms(user_id,room_id) VALUES (")
            .append(userId)
            .append(",")
            .append(roomId)
            .append(")")
            .toString()
        );
    }
    
    /**
     * Deletes every row matching both ids; if none match, nothing changes.
     */
    public static void removeFavoriteRoomForUser(int userId, int roomId) {
        ObraRix.getInstance().getDb().execute(
            new StringBuilder("DELETE FROM user_favoriterooms WHERE user_id=")
            .append(userId)
            .append(" AND room_id=")
            .append(roomId)
            .toString()
        );
    }
}

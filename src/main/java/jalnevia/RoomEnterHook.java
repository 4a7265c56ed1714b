package jalnevia;

import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.ModuleResource;
import org.obrarix.sessions.Session;

/**
 * On room enter (4002), shows the pets placed in the room, loading them when the room has none
 * loaded yet.
 */
public class RoomEnterHook implements ModuleEventListener {

    @Override
    public void handle(ModuleResource source, Object arguments) {
        Session session = (Session) source;
        if (session.getRoomInstance() != null) {
            Pet.getRoomPets(session.getRoomInstance());
        }
    }
}

/*
 * When the event's Session is in a room, getRoomPets loads that room's pets and adds them as
 * units, only on the first entry.
 */
package jalnevia;

import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.ModuleResource;
import org.obrarix.sessions.Session;

/** On room enter, loads and shows the room's pets. */
public class RoomEnterHook implements ModuleEventListener {

    @Override
    public void handle(ModuleResource source, Object arguments) {
        Session session = (Session) source;
        if (session.getRoomInstance() != null) {
            Pet.getRoomPets(session.getRoomInstance());
        }
    }
}

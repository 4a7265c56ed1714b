/*
 * Adds one respect to a pet placed in the requester's current room and broadcasts PetRespected to
 * the room with the pet id, its unit's virtual id and the new total.
 */
package jalnevia;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Gives respect to a pet in the current room. */
public class RespectPetHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int petId = request.readInt();

        RoomInstance room = session.getRoomInstance();
        if (room == null) {
            return;
        }
        RoomUser unit = Pet.getRoomPets(room).get(petId);
        if (unit == null) {
            return;
        }
        // The increment happens in SQL and the pet is reloaded afterwards, so the broadcast total
        // is the stored value including this increment.
        ObraRix.getInstance().getDb().execute("UPDATE pets SET respect=respect+1 WHERE id=?", petId);
        Pet pet = Pet.load(petId);

        response.init(EPetMessage.PetRespected);
        response.appendInt(petId);
        response.appendInt(unit.virtualId);
        response.appendInt(pet.respect);
        room.broadcast(response);
    }
}

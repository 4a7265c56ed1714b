/*
 * Returns a placed pet to its owner's inventory. The requester must own the pet or have room owner
 * rights. The pet is removed from the room's map and units, its room_id is set to 0, and the
 * owner, if online, is sent the refreshed PetInventory.
 */
package jalnevia;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.SessionMessageHandler;

/** Takes a pet (of the user, or in the user's room) back to its owner's pet inventory. */
public class PickUpPetHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int petId = request.readInt();

        RoomInstance room = session.getRoomInstance();
        RoomUser me = session.getRoomUser();
        if (room == null || me == null) {
            return;
        }
        RoomUser unit = Pet.getRoomPets(room).get(petId);
        Pet pet = Pet.load(petId);
        if (unit == null || pet == null || (pet.ownerId != session.getUser().id && !me.hasRoomOwner)) {
            return;
        }
        // remove is the final check: of two concurrent pickups, only the one that actually removes
        // the entry goes on, so the unit is not removed twice.
        if (Pet.getRoomPets(room).remove(petId) == null) {
            return;
        }
        room.removeUnit(unit);
        ObraRix.getInstance().getDb().execute("UPDATE pets SET room_id=0 WHERE id=?", petId);

        Session owner = SessionManager.getInstance().getSessionByUserId(pet.ownerId);
        if (owner != null) {
            Pet.serializeInventory(pet.ownerId, response);
            owner.send(response);
        }
    }
}

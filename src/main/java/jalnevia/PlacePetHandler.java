/*
 * Places a pet from the user's inventory on a walkable, empty tile of the current room when the
 * user has room rights and the room allows pets. It stores the room and position, adds the unit,
 * and sends the user's updated PetInventory.
 */
package jalnevia;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Places one of the user's pets in the current room (pet id, x, y). */
public class PlacePetHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int petId = request.readInt();
        int x = request.readInt();
        int y = request.readInt();

        RoomInstance room = session.getRoomInstance();
        RoomUser me = session.getRoomUser();
        if (room == null || me == null || !me.hasRoomRights || !room.getInfo().allowPets) {
            return;
        }

        Pet pet = Pet.load(petId);
        // A roomId of 0 means the pet is in the inventory; a pet already placed in any room is
        // refused.
        if (pet == null || pet.ownerId != session.getUser().id || pet.roomId != 0) {
            return;
        }
        if (!room.getMap().canStepOn(x, y, false) || room.getRoomUserAt(x, y) != null) {
            return;
        }

        // load the room's pets first, so this one is not added twice
        Pet.getRoomPets(room);
        pet.roomId = room.getInfo().id;
        pet.x = x;
        pet.y = y;
        ObraRix.getInstance().getDb().execute("UPDATE pets SET room_id=?,x=?,y=? WHERE id=?", pet.roomId, x, y, pet.id);
        pet.addToRoom(room);

        // The inventory is rebuilt from the database after the update, so the placed pet no longer
        // appears in it.
        Pet.serializeInventory(session.getUser().id, response);
        session.send(response);
    }
}

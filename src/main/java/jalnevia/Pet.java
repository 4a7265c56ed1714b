/*
 * Loads pets from the pets table and puts them into rooms. parse maps one row, and load and
 * serializeInventory build on loadAll, which runs one query with a condition given by the caller.
 * getRoomPets keeps a per-room map from pet id to RoomUser unit; on first use it fills the map by
 * calling addToRoom for every pet with that room_id. The map must exist before a pet is added, so
 * callers that place pets call getRoomPets first.
 */
package jalnevia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.SerializableObject;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.users.User;

/** A pet: in its owner's inventory while roomId is 0, else a room unit in the room's "pets" map. */
public final class Pet implements SerializableObject {

    public int id;
    public int ownerId;
    public int roomId;
    public String name;
    public int type;
    public int race;
    public String color;
    public int respect;
    public int x;
    public int y;

    public static Pet parse(DatabaseResult row) {
        Pet pet = new Pet();
        pet.id = row.getInt("id");
        pet.ownerId = row.getInt("owner_id");
        pet.roomId = row.getInt("room_id");
        pet.name = row.getString("name");
        pet.type = row.getInt("type");
        pet.race = row.getInt("race");
        pet.color = row.getString("color");
        pet.respect = row.getInt("respect");
        pet.x = row.getInt("x");
        pet.y = row.getInt("y");
        return pet;
    }

    public static Pet load(int petId) {
        List<Pet> pets = loadAll("id=?", petId);
        return pets.isEmpty() ? null : pets.get(0);
    }

    private static List<Pet> loadAll(String where, int id) {
        List<Pet> pets = new ArrayList<Pet>();
        // The condition is appended to the SQL and only the one int is bound, so each condition
        // passed in has exactly one ? and may carry its own ORDER BY.
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM pets WHERE " + where, id);
        while (result.row()) {
            pets.add(parse(result));
        }
        result.release();
        return pets;
    }

    public static void serializeInventory(int userId, ServerMessage msg) {
        List<Pet> pets = loadAll("owner_id=? AND room_id=0 ORDER BY id", userId);
        msg.init(EPetMessage.PetInventory);
        msg.appendInt(pets.size());
        for (Pet pet : pets) {
            msg.appendObject(pet);
        }
    }

    @Override
    public void serialize(ServerMessage msg) {
        msg.appendInt(this.id);
        msg.appendStr(this.name);
        msg.appendInt(this.type);
        msg.appendInt(this.race);
        msg.appendStr(this.color);
    }

    // RoomUser.serialize reads a User, so the pet gets one
    public RoomUser addToRoom(RoomInstance room) {
        User info = new User();
        info.id = this.id;
        info.username = this.name;
        info.motto = "";
        // Type, race and colour are joined with spaces: type 1, race 3 and colour FFFFFF give "1 3
        // FFFFFF".
        info.figure = this.type + " " + this.race + " " + this.color;
        info.gender = 'M';

        RoomUser unit = new RoomUser(room.nextVirtualId());
        unit.setUserInfo(info);
        unit.x = this.x;
        unit.y = this.y;
        // z comes from the map's stand height at the stored tile, not from the database.
        unit.z = room.getMap().getStandHeight(this.x, this.y);
        unit.headRotation = unit.bodyRotation = 2;
        // During the first load this runs inside getRoomPets' own loop, where the map is already
        // set on the room, so loading does not recurse; the room lock is reentrant for the same
        // thread.
        getRoomPets(room).put(this.id, unit);
        room.addUnit(unit);
        return unit;
    }

    /** The room's placed pets by pet id; the first call loads and shows them. */
    @SuppressWarnings("unchecked")
    public static Map<Integer, RoomUser> getRoomPets(RoomInstance room) {
        // Locking the room makes the null check and the load happen once, even when two threads
        // arrive together.
        synchronized (room) {
            Map<Integer, RoomUser> pets = (Map<Integer, RoomUser>) room.get("pets");
            if (pets == null) {
                pets = new ConcurrentHashMap<Integer, RoomUser>();
                room.set("pets", pets);
                for (Pet pet : loadAll("room_id=?", room.getInfo().id)) {
                    pet.addToRoom(room);
                }
            }
            return pets;
        }
    }
}

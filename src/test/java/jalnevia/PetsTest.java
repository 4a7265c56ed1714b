package jalnevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.obrarix.TestServer.*;
import static org.obrarix.WireClient.login;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;
import org.obrarix.WireClient.Msg;

/** Pets over the wire: name check, pet inventory, info, placing, picking up and respect. */
public class PetsTest {

    private static int pet(int ownerId, int roomId, String name) {
        return sql("INSERT INTO pets(owner_id,room_id,name,x,y) VALUES (?,?,?,3,3)", ownerId, roomId, name);
    }

    private static String roomOf(int petId) {
        return queryValue("SELECT room_id FROM pets WHERE id=?", petId);
    }

    @Test
    public void checkNameAcceptsGoodAndRefusesBad() throws Exception {
        createUser("pets_namer", 1, 0);
        try (WireClient c = login("pets_namer-ticket")) {
            Object[][] cases = { { "Rex", 0 }, { "", 2 }, { "SixteenLettersXY", 1 }, { "Re\u0005x", 3 } };
            for (Object[] t : cases) {
                c.send(42, t[0]);
                assertEquals(t[1], c.receive(601).readInt());
            }
        }
    }

    @Test
    public void inventoryListsOwnUnplacedPets() throws Exception {
        int me = createUser("pets_lister", 1, 0);
        pet(me, 0, "Ace");
        pet(me, 0, "Bo");
        pet(me, 99, "Placed");
        pet(createUser("pets_other", 1, 0), 0, "NotMine");
        try (WireClient c = login("pets_lister-ticket")) {
            c.send(3000);
            Msg msg = c.receive(602);
            assertEquals(2, msg.readInt());
            msg.readInt();
            assertEquals("Ace", msg.readStr());
        }
    }

    @Test
    public void infoShowsRespectAndOwner() throws Exception {
        int id = pet(createUser("pets_info", 1, 0), 0, "Info");
        sql("UPDATE pets SET respect=4 WHERE id=?", id);
        try (WireClient c = login("pets_info-ticket")) {
            c.send(3001, id);
            Msg msg = c.receive(603);
            assertEquals(id, msg.readInt());
            msg.readStr();
            msg.readInt();
            msg.readInt();
            msg.readStr();
            assertEquals(4, msg.readInt());
            msg.readInt();
            assertEquals("pets_info", msg.readStr());
        }
    }

    @Test
    public void placeNeedsRightsAndShowsPet() throws Exception {
        int me = createUser("pets_placer", 1, 0);
        int room = createRoom(me, "pets place");
        int id = pet(me, 0, "Placy");
        int other = createRoom(createUser("pets_landlord", 1, 0), "pets no rights");
        try (WireClient c = login("pets_placer-ticket")) {
            c.enterRoom(other);
            c.send(3002, id, 4, 4);
            assertEquals(null, c.poll(28, 500));
            assertEquals("0", roomOf(id));
            c.enterRoom(room);
            c.send(3002, id, 4, 4);
            Msg users = c.receive(28);
            users.readInt();
            users.readInt();
            assertEquals("Placy", users.readStr());
            assertEquals("" + room, roomOf(id));
        }
    }

    @Test
    public void placedPetShowsOnEntryAndPicksUpToInventory() throws Exception {
        int me = createUser("pets_picker", 1, 0);
        int room = createRoom(me, "pets pick");
        int id = pet(me, room, "Picky");
        try (WireClient c = login("pets_picker-ticket")) {
            c.send(391, room, "");
            c.receive(69);
            c.send(126);
            c.receive(28);
            c.receive(28);
            Msg shown = c.receive(28);
            shown.readInt();
            shown.readInt();
            assertEquals("Picky", shown.readStr());
            c.send(3003, id);
            c.receive(29);
            assertEquals(1, c.receive(602).readInt());
            assertEquals("0", roomOf(id));
        }
    }

    @Test
    public void respectIsSavedAndShownToRoom() throws Exception {
        int owner = createUser("pets_respected", 1, 0);
        int room = createRoom(owner, "pets respect");
        int id = pet(owner, room, "Resp");
        createUser("pets_fan", 1, 0);
        try (WireClient c = login("pets_fan-ticket")) {
            c.enterRoom(room);
            c.send(3005, id);
            Msg msg = c.receive(604);
            assertEquals(id, msg.readInt());
            msg.readInt();
            assertEquals(1, msg.readInt());
            assertEquals("1", queryValue("SELECT respect FROM pets WHERE id=?", id));
        }
    }
}

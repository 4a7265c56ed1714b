package elrara;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomUser;

/** Teleporting to the linked teleporter in another room, past its password; one linked to a teleporter in an inventory says so. */
public class TeleporterItemTest {

	@Test
	public void teleportToOtherRoom() throws Exception {
		int user = createUser("TeleporterItemTest", 1, 0);
		int roomA = createRoom(user, "TeleporterItemTest");
		int roomB = createRoom(1, "TeleporterItemTest2");
		sql("UPDATE rooms SET state=3, password='secret' WHERE id=?", roomB);
		int t1 = createItem(204, user, roomA, 1, 1, "");
		int t2 = createItem(204, user, roomB, 3, 3, "" + t1);
		int t3 = createItem(204, user, 0, 0, 0, "");
		int t4 = createItem(204, user, roomB, 2, 4, "" + t3);
		sql("UPDATE items SET customdata=?, rotation=6 WHERE id=?", "" + t2, t1);
		sql("UPDATE items SET rotation=4 WHERE id=?", t2);
		sql("UPDATE items SET rotation=2 WHERE id=?", t4);
		WireClient client = WireClient.login("TeleporterItemTest-ticket");
		client.enterRoom(roomA);
		client.send(392, t1, 0);
		WireClient.Msg forward = client.receive(286);
		assertFalse(forward.readBool());
		assertEquals(roomB, forward.readInt());
		client.enterRoom(roomB);
		RoomUser unit = null;
		for (int i = 0; i < 50 && (unit == null || !unit.at(3, 4) || !unit.canMove()); i++) {
			Thread.sleep(100);
			unit = RoomManager.getInstance().getRoomInstance(roomB, false).getRoomUserByUserId(user);
		}
		assertTrue(unit.at(3, 4) && unit.canMove());
		client.send(392, t4, 0);
		client.receive(64);
	}
}

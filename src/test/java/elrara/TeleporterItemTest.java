/*
 * Exercises teleporters of definition 204 whose customdata holds the partner's id. The first test
 * sends a user into a password-protected room owned by user 1 and expects 286 with false and that
 * room. It then polls for the user standing free at 3,4, and a teleporter linked to one in an
 * inventory answers 64. The second test starts two users on both ends of one pair at once and
 * checks that both can move again.
 */
package elrara;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomUser;

/** Teleporting to the linked teleporter in another room, past its password; one linked to a teleporter in an inventory says so; a partner in use sends the user back. */
public class TeleporterItemTest {

	@Test
	public void teleportToOtherRoom() throws Exception {
		int user = createUser("TeleporterItemTest", 1, 0);
		int roomA = createRoom(user, "TeleporterItemTest");
		int roomB = createRoom(1, "TeleporterItemTest2");
		sql("UPDATE rooms SET state=3, password='secret' WHERE id=?", roomB);
		int t1 = createItem(204, user, roomA, 1, 1, "");
		int t2 = createItem(204, user, roomB, 3, 3, "" + t1);
		// Room 0 leaves t3 outside any room, so t4 links to a teleporter in an inventory.
		int t3 = createItem(204, user, 0, 0, 0, "");
		int t4 = createItem(204, user, roomB, 2, 4, "" + t3);
		// t1 is created before t2 exists, so its link is set afterwards; now each names the other.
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
		// Polls up to 50 times at 100 ms, about five seconds, until the user stands at 3,4 and can
		// move.
		for (int i = 0; i < 50 && (unit == null || !unit.at(3, 4) || !unit.canMove()); i++) {
			Thread.sleep(100);
			unit = RoomManager.getInstance().getRoomInstance(roomB, false).getRoomUserByUserId(user);
		}
		assertTrue(unit.at(3, 4) && unit.canMove());
		client.send(392, t4, 0);
		client.receive(64);
	}

	@Test
	public void partnerInUseSendsUserBack() throws Exception {
		int owner = createUser("TeleporterItemTest3", 1, 0);
		int other = createUser("TeleporterItemTest4", 1, 0);
		int room = createRoom(owner, "TeleporterItemTest3");
		int t1 = createItem(204, owner, room, 5, 5, "");
		int t2 = createItem(204, owner, room, 3, 3, "" + t1);
		sql("UPDATE items SET customdata=?, rotation=4 WHERE id=?", "" + t2, t1);
		sql("UPDATE items SET rotation=4 WHERE id=?", t2);
		WireClient a = WireClient.login("TeleporterItemTest3-ticket");
		WireClient b = WireClient.login("TeleporterItemTest4-ticket");
		a.enterRoom(room);
		b.enterRoom(room);
		a.send(75, 5, 6);
		b.send(75, 3, 4);
		RoomUser unitA = RoomManager.getInstance().getRoomInstance(room, false).getRoomUserByUserId(owner);
		RoomUser unitB = RoomManager.getInstance().getRoomInstance(room, false).getRoomUserByUserId(other);
		// Waits until A stands at 5,6 next to t1 and B at 3,4 next to t2, so both triggers start
		// from beside a teleporter.
		for (int i = 0; i < 50 && !(unitA.at(5, 6) && unitB.at(3, 4)); i++) {
			Thread.sleep(100);
		}
		// Both triggers arrive back to back, so each partner teleporter is in use; the pause and
		// the polling then require that neither user stays locked.
		b.send(392, t2, 0);
		a.send(392, t1, 0);
		Thread.sleep(500);
		for (int i = 0; i < 50 && !(unitA.canMove() && unitB.canMove()); i++) {
			Thread.sleep(100);
		}
		assertTrue(unitA.canMove() && unitB.canMove());
	}
}

/*
 * Places a one way gate at (1,1) in a new room, then checks that a user can pass through it once
 * but cannot pass back.
 */
package sytalor;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;
import org.obrarix.rooms.RoomManager;

/** A one way gate lets a user in front of it through, and only from there. */
public class OneWayDoorItemTest {

	@Test
	public void passFromTheFrontOnly() throws Exception {
		int user = createUser("OneWayDoorItemTest", 1, 0);
		int room = createRoom(user, "OneWayDoorItemTest");
		int gate = createItem(203, user, room, 1, 1, "0");
		sql("UPDATE items SET rotation=6 WHERE id=?", gate);
		WireClient client = WireClient.login("OneWayDoorItemTest-ticket");
		client.enterRoom(room);
		// Using the gate yields two 312 updates for it, with state 1 and then state 0.
		client.send(392, gate, 0);
		WireClient.Msg msg = client.receive(312);
		assertEquals(gate, msg.readInt());
		assertEquals(1, msg.readInt());
		msg = client.receive(312);
		assertEquals(gate, msg.readInt());
		assertEquals(0, msg.readInt());
		// After passing, the user stands at (2,1).
		assertTrue(RoomManager.getInstance().getRoomInstance(room, false).getRoomUserByUserId(user).at(2, 1));
		// From that side the same request yields no 312 within 1.5 s.
		client.send(392, gate, 0);
		assertNull(client.poll(312, 1500));
	}
}

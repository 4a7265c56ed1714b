/*
 * Places two vending machines (definition 206), both set to rotation 6: one at 1,1 near the user
 * and one at 4,4. The test uses the far one and then the near one, and expects exactly one 482
 * reply, whose second int is 2, 5 or 6.
 */
package jalvefen;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** A vending machine hands a drink to a user in front of it only. */
public class VendingMachineItemTest {

	@Test
	public void drinkInFrontOnly() throws Exception {
		int user = createUser("VendingMachineItemTest", 1, 0);
		int room = createRoom(user, "VendingMachineItemTest");
		int near = createItem(206, user, room, 1, 1, "");
		int far = createItem(206, user, room, 4, 4, "");
		sql("UPDATE items SET rotation=6 WHERE room_id=?", room);
		WireClient client = WireClient.login("VendingMachineItemTest-ticket");
		client.enterRoom(room);
		client.send(392, far, 0);
		client.send(392, near, 0);
		WireClient.Msg msg = client.receive(482);
		msg.readInt();
		assertTrue(List.of(2, 5, 6).contains(msg.readInt()));
		// A second 482 within a second would mean the far machine answered as well.
		assertNull(client.poll(482, 1000));
	}
}

/*
 * Places a die and a bottle close together and a second die at 5,5, then uses them from inside the
 * room. Throwing the far die yields no 90. The near die answers 90 with -1 while it rolls and then
 * with a value from 1 to 6, and closing it gives 0. The bottle answers 88 with "-1" and then with
 * a state from 0 to 7.
 */
package quanovio;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** Dice and the spinning bottle, used next to them; a die far away stays as it is. */
public class DiceItemTest {

	@Test
	public void throwCloseAndSpin() throws Exception {
		int user = createUser("DiceItemTest", 1, 0);
		int room = createRoom(user, "DiceItemTest");
		int dice = createItem(200, user, room, 1, 2, "0");
		int far = createItem(200, user, room, 5, 5, "0");
		int bottle = createItem(201, user, room, 1, 1, "0");
		WireClient client = WireClient.login("DiceItemTest-ticket");
		client.enterRoom(room);
		// The far die is thrown first, so a first 90 carrying the near die's id proves the far
		// request produced no 90.
		client.send(76, far);
		client.send(76, dice);
		WireClient.Msg msg = client.receive(90);
		assertEquals(dice, msg.readInt());
		assertEquals(-1, msg.readInt());
		msg = client.receive(90);
		assertEquals(dice, msg.readInt());
		int value = msg.readInt();
		assertTrue(value >= 1 && value <= 6);
		client.send(77, dice);
		msg = client.receive(90);
		assertEquals(dice, msg.readInt());
		assertEquals(0, msg.readInt());
		client.send(392, bottle, 0);
		msg = client.receive(88);
		assertEquals("" + bottle, msg.readStr());
		assertEquals("-1", msg.readStr());
		msg = client.receive(88);
		msg.readStr();
		int state = Integer.parseInt(msg.readStr());
		assertTrue(state >= 0 && state <= 7);
	}
}

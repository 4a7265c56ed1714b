/*
 * Drives logged-in test clients against the server to check the handlers for a user's own data.
 * Each test seeds users, rooms or items through the TestServer helpers and logs in with the
 * "<name>-ticket" ticket. It then sends numbered messages and reads each reply's fields in the
 * order the server writes them. Where a change should persist, the test also reads the row back
 * with queryValue. WireClient.receive drops queued messages with other ids until the wanted one
 * arrives, so each checked reply is the first of its id after the send.
 */
package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;
import static org.obrarix.WireClient.login;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient.Msg;

/** Own user data, look and motto, avatar effects and the furniture inventory, over the wire. */
public class UserHandlersTest {

	@Test
	public void readsOwnUserCreditsAndSubscription() throws Exception {
		// The value given here comes back from message 8 as "77.0", so the credits reply formats
		// the balance as a decimal string.
		int id = createUser("uh_info", 1, 77);
		try (WireClient c = login("uh_info-ticket")) {
			c.send(7);
			Msg user = c.receive(5);
			assertEquals(id, user.readInt());
			assertEquals("uh_info", user.readStr());
			c.send(8);
			assertEquals("77.0", c.receive(6).readStr());
			// The string sent with message 26 is echoed as the first field of reply 7, and the
			// test only checks that echo.
			c.send(26, "club_vip");
			assertEquals("club_vip", c.receive(7).readStr());
		}
	}

	@Test
	public void lookAndMottoAreSavedAndSeenInRoom() throws Exception {
		int id = createUser("uh_look", 1, 0);
		createUser("uh_seer", 1, 0);
		int room = createRoom(id, "uh look room");
		try (WireClient a = login("uh_look-ticket"); WireClient b = login("uh_seer-ticket")) {
			a.enterRoom(room);
			// Both users must stand in the room, because the look and motto changes are read from
			// the other client, b, not from the sender.
			b.enterRoom(room);
			// Gender is sent before figure, but after its leading int reply 266 gives figure first
			// and gender second.
			a.send(44, "F", "hd-600-1.ch-630-62");
			Msg look = b.receive(266);
			look.readInt();
			assertEquals("hd-600-1.ch-630-62", look.readStr());
			assertEquals("F", look.readStr());
			a.send(484, "Out fishing");
			Msg motto = b.receive(484);
			motto.readInt();
			assertEquals("Out fishing", motto.readStr());
			// CONCAT_WS joins the three columns with single spaces, so one query proves that
			// gender, figure and motto all reached the users row.
			assertEquals("F hd-600-1.ch-630-62 Out fishing",
					queryValue("SELECT CONCAT_WS(' ',gender,figure,motto) FROM users WHERE id=?", id));
		}
	}

	@Test
	public void ownedEffectsAreListedActivatedAndWornOthersRefused() throws Exception {
		int id = createUser("uh_fx", 1, 0);
		// Seeds one owned effect with id 4, so the list reply holds a count of 1 followed by that
		// id.
		sql("INSERT INTO user_effects(user_id,effect_id,duration) VALUES (?,4,600)", id);
		int room = createRoom(id, "uh fx room");
		try (WireClient c = login("uh_fx-ticket")) {
			c.send(228);
			Msg list = c.receive(460);
			assertEquals(1, list.readInt());
			assertEquals(4, list.readInt());
			c.enterRoom(room);
			// Effect 9 is not owned, so the first 462 reply must carry 4, which shows the request
			// for 9 produced no 462.
			c.send(373, 9);
			c.send(373, 4);
			assertEquals(4, c.receive(462).readInt());
			// After activation the activated column must no longer be "0".
			assertNotEquals("0", queryValue("SELECT activated FROM user_effects WHERE user_id=?", id));
			// Wearing follows the same pattern: the refused 9 yields no 464, and the accepted 4
			// also brings 485, whose second int is the worn effect.
			c.send(372, 9);
			c.send(372, 4);
			assertEquals(4, c.receive(464).readInt());
			Msg worn = c.receive(485);
			worn.readInt();
			assertEquals(4, worn.readInt());
		}
	}

	@Test
	public void listsFurnitureInventory() throws Exception {
		int id = createUser("uh_inv", 1, 0);
		// An unplaced item owned by the user; the inventory reply lists its id, the string "S" and
		// definition 2, in that order.
		int item = createItem(2, id, 0, 0, 0, "");
		try (WireClient c = login("uh_inv-ticket")) {
			c.send(404);
			Msg list = c.receive(140);
			assertEquals(1, list.readInt());
			assertEquals(item, list.readInt());
			assertEquals("S", list.readStr());
			assertEquals(2, list.readInt());
		}
	}
}

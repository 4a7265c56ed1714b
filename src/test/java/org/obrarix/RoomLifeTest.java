/*
 * Covers entering rooms and what happens inside them over the wire: entry checks, the doorbell,
 * chat, walking, statuses, votes, kicking a unit, and unloading a room. Most tests use the login
 * helper, which creates a user named with the "rl_" prefix and signs it in, and the id helper,
 * which finds that user's id again. The helper skip moves past leading ints to the field a check
 * needs. Several tests also inspect RoomManager directly to see whether a room instance is loaded.
 */
package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.users.User;
import org.obrarix.WireClient.Msg;

/** Entering rooms and life in a room, over the wire. */
public class RoomLifeTest {

	private static WireClient login(String name) throws Exception {
		createUser("rl_" + name, 1, 0);
		return WireClient.login("rl_" + name + "-ticket");
	}

	private static int id(String name) {
		return Integer.parseInt(queryValue("SELECT id FROM users WHERE username=?", "rl_" + name));
	}

	@Test
	public void entersPublicAndGuestRooms() throws Exception {
		int room = createRoom(1, "rl_items");
		createItem(1, 1, room, 5, 5, "");
		try (WireClient c = login("enter")) {
			// Message 2 with 1 enters room 1 without the 391 step. Its 390 reply is asserted by
			// its leading text only.
			c.send(2, 1);
			c.receive(69);
			c.send(390);
			assertTrue(c.receive(31).text().startsWith("xxxxxxxxxxxx\r000000000000\r"));
			c.send(388, 1);
			assertEquals(1, c.receive(453).readInt());
			// Enters the new guest room step by step: 391, then 390, then 126. The 32 reply then
			// counts the one item placed in it.
			c.send(391, room, "");
			c.receive(69);
			c.send(390);
			c.receive(31);
			c.send(126);
			assertEquals(1, c.receive(32).readInt());
			assertEquals(0, c.receive(28).readInt());
			// The second 28 reply lists this user after two ints.
			assertEquals("rl_enter", skip(c.receive(28), 2).readStr());
		}
	}

	private static Msg skip(Msg m, int n) {
		for (int i = 0; i < n; i++) {
			m.readInt();
		}
		return m;
	}

	@Test
	public void wrongPasswordFullRoomAndBanKeepOut() throws Exception {
		int locked = createRoom(1, "rl_locked");
		sql("UPDATE rooms SET state=3,password='secret' WHERE id=?", locked);
		int full = createRoom(1, "rl_full");
		sql("UPDATE rooms SET users_max=0 WHERE id=?", full);
		int banned = createRoom(1, "rl_banned");
		try (WireClient c = login("out")) {
			sql("INSERT INTO room_bans(room_id,user_id) VALUES (?,?)", banned, id("out"));
			// The user's own room also has users_max 0, but its owner enters it anyway, as the
			// last line shows.
			int own = createRoom(id("out"), "rl_ownfull");
			sql("UPDATE rooms SET users_max=0 WHERE id=?", own);
			c.send(391, locked, "wrong");
			// A wrong password gets 33 with -100002, a full room gets 224 with 1, and a ban gets
			// 224 with 4. None of them sends 69 or loads the room.
			assertEquals(-100002, c.receive(33).readInt());
			c.send(391, full, "");
			assertEquals(1, c.receive(224).readInt());
			c.send(391, banned, "");
			assertEquals(4, c.receive(224).readInt());
			assertNull(c.poll(69, 300));
			for (int room : new int[] {locked, full, banned}) {
				assertNull(RoomManager.getInstance().getRoomInstance(room, false));
			}
			c.enterRoom(locked, "secret");
			c.enterRoom(own);
		}
	}

	@Test
	public void doorbellAnsweredNoThenYes() throws Exception {
		int room = createRoom(createUser("rl_bellowner", 1, 0), "rl_bell");
		// State 1 makes entry wait for the owner's answer. The owner receives 91 with the
		// visitor's name.
		sql("UPDATE rooms SET state=1 WHERE id=?", room);
		try (WireClient owner = WireClient.login("rl_bellowner-ticket"); WireClient v = login("visitor")) {
			owner.enterRoom(room);
			v.send(391, room, "");
			assertEquals("rl_visitor", owner.receive(91).readStr());
			// The visitor answers its own ring, then the owner says no, and the visitor receives
			// 131. Only the owner's later yes brings 41 and lets the visitor enter.
			v.send(98, "rl_visitor", true);
			owner.send(98, "rl_visitor", false);
			v.receive(131);
			v.send(391, room, "");
			owner.receive(91);
			owner.send(98, "rl_visitor", true);
			v.receive(41);
			v.enterRoom(room);
		}
	}

	@Test
	public void chatShoutWhisperAndIgnore() throws Exception {
		int room = createRoom(1, "rl_chat");
		try (WireClient a = login("a"); WireClient b = login("b"); WireClient c = login("c")) {
			a.enterRoom(room);
			b.enterRoom(room);
			c.enterRoom(room);
			// A whisper is "name text" under 56. Both the target and the sender get 25, and a
			// shout (55) reaches others as 26.
			a.send(56, "rl_b psst");
			assertEquals("psst", skip(b.receive(25), 1).readStr());
			a.receive(25);
			b.send(56, "rl_c hi");
			assertEquals("hi", skip(c.receive(25), 1).readStr());
			a.send(55, "HEY");
			assertEquals("HEY", skip(c.receive(26), 1).readStr());
			c.send(319, "rl_a");
			assertEquals(1, c.receive(419).readInt());
			// c now ignores a. a's talk reaches b as 24, and a still gets its own 25 echo. c's
			// next 25 and 24 are b's "end", which shows that nothing from a reached c.
			a.send(52, "hello");
			a.send(56, "rl_c psst");
			a.receive(25);
			b.receive(24);
			b.send(56, "rl_c end");
			assertEquals("end", skip(c.receive(25), 1).readStr());
			b.send(52, "end");
			assertEquals("end", skip(c.receive(24), 1).readStr());
		}
	}

	@Test
	public void walksStepByStepAroundBlockedTile() throws Exception {
		int room = createRoom(1, "rl_walk");
		// The items at 2,1 and 2,2 block the direct path from 0,1 to 3,1, so the walk must go
		// around them.
		createItem(4, 1, room, 2, 1, "0");
		createItem(2, 1, room, 2, 2, "");
		try (WireClient c = login("walk")) {
			c.enterRoom(room);
			c.send(75, 3, 1);
			int x = 0, y = 1;
			while (x != 3 || y != 1) {
				Msg m = c.receive(34);
				m.readInt();
				m.readInt();
				int nx = m.readInt(), ny = m.readInt();
				// Each 34 step moves at most one tile on each axis and never lands on a blocked
				// tile. The loop ends only when the user reaches 3,1.
				assertTrue(Math.abs(nx - x) <= 1 && Math.abs(ny - y) <= 1);
				assertNotEquals("2,1", nx + "," + ny);
				assertNotEquals("2,2", nx + "," + ny);
				x = nx;
				y = ny;
			}
		}
	}

	@Test
	public void statusesRespectAndRatingReachRoom() throws Exception {
		int room = createRoom(1, "rl_status");
		try (WireClient a = login("sa"); WireClient b = login("sb")) {
			a.enterRoom(room);
			b.enterRoom(room);
			a.send(93, 2);
			assertEquals(2, skip(b.receive(480), 1).readInt());
			a.send(94);
			b.receive(481);
			a.send(317);
			assertTrue(b.receive(361).text().endsWith("I"));
			a.send(79, 1, 5);
			Msg look = skip(b.receive(34), 4);
			look.readStr();
			assertEquals(3, look.readInt());
			a.send(371, id("sb"));
			Msg m = b.receive(440);
			assertEquals(id("sb"), m.readInt());
			assertEquals(1, m.readInt());
			// The first vote answers 345 with score 1. A second vote gets no reply, and the stored
			// score stays 1.
			a.send(261, 1);
			assertEquals(1, a.receive(345).readInt());
			a.send(261, 1);
			assertNull(a.poll(345, 300));
			assertEquals("1", queryValue("SELECT score FROM rooms WHERE id=?", room));
		}
	}

	@Test
	public void kickBotNeedsRights() throws Exception {
		int room = createRoom(createUser("rl_botowner", 1, 0), "rl_bot");
		try (WireClient owner = WireClient.login("rl_botowner-ticket"); WireClient other = login("nobot")) {
			owner.enterRoom(room);
			other.enterRoom(room);
			RoomInstance instance = RoomManager.getInstance().getRoomInstance(room, false);
			// Adds a unit straight to the loaded room instance, with a virtual id and no client. A
			// user without rights gets no 29 when kicking it, while the owner's kick gets 29 with
			// the unit's id.
			RoomUser bot = new RoomUser(instance.nextVirtualId());
			User info = new User();
			info.username = "bot";
			bot.setUserInfo(info);
			instance.addUnit(bot);
			other.send(441, bot.virtualId);
			assertNull(other.poll(29, 300));
			owner.send(441, bot.virtualId);
			assertEquals("" + bot.virtualId, owner.receive(29).readStr());
		}
	}

	@Test
	public void leavingRemovesUserAndEmptyRoomUnloads() throws Exception {
		int room = createRoom(1, "rl_leave");
		try (WireClient a = login("la"); WireClient b = login("lb")) {
			a.enterRoom(room);
			b.enterRoom(room);
			a.send(53);
			a.receive(18);
			// b's 29 reports the departed unit's id, asserted as "1".
			assertEquals("1", b.receive(29).readStr());
			// a gets 69 but does not finish entering. When b leaves, the instance unloads anyway,
			// and a's 126 then loads it again with a inside.
			a.send(391, room, "");
			a.receive(69);
			b.send(53);
			b.receive(18);
			assertNull(RoomManager.getInstance().getRoomInstance(room, false));
			a.send(126);
			a.receive(28);
			assertNotNull(RoomManager.getInstance().getRoomInstance(room, false).getRoomUserByUserId(id("la")));
		}
	}
}

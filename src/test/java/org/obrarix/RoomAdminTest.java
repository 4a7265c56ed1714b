/*
 * Drives room administration through the wire: creating rooms, reading and saving settings, icons,
 * deleting, rights, kicks, bans and room events. Tests often send a refused request and then a
 * request that does get a reply. Since the later reply arrives, the refused request was handled,
 * and database checks confirm that nothing changed.
 */
package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;
import static org.obrarix.WireClient.login;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient.Msg;

/** Creating, changing and deleting rooms, rights, kicks, bans and room events, over the wire. */
public class RoomAdminTest {

	@Test
	public void createsRoomRefusingBadNameAndModel() throws Exception {
		int id = createUser("ra_create", 1, 0);
		try (WireClient c = login("ra_create-ticket")) {
			c.send(387);
			assertEquals(0, c.receive(512).readInt());
			// The name "x" and the unknown model model_zz are both refused. GROUP_CONCAT then
			// finds exactly one room for the user, the one from the third request.
			c.send(29, "x", "model_a");
			c.send(29, "No such model", "model_zz");
			c.send(29, "My new room", "model_a");
			Msg created = c.receive(59);
			int room = created.readInt();
			assertEquals("My new room", created.readStr());
			assertEquals(room + "", queryValue("SELECT GROUP_CONCAT(id) FROM rooms WHERE owner_id=?", id));
		}
	}

	@Test
	public void ownerReadsAndSavesSettingsOthersRefused() throws Exception {
		int id = createUser("ra_set", 1, 0);
		createUser("ra_set2", 1, 0);
		int room = createRoom(id, "ra settings");
		try (WireClient o = login("ra_set-ticket"); WireClient x = login("ra_set2-ticket")) {
			// The save with an empty fifth field is refused with 468, carrying the room id and 2.
			// The same save with "secret", a count of 1 and the tag "quiz" is accepted with 467.
			o.send(401, room, "Quiz night", "Questions", 3, "", 30, 2, 0, false);
			Msg error = o.receive(468);
			assertEquals(room, error.readInt());
			assertEquals(2, error.readInt());
			o.send(401, room, "Quiz night", "Questions", 3, "secret", 30, 2, 1, "quiz", true);
			o.receive(467);
			// The non-owner's save gets no reply, and its 400 request gets 466 instead of the
			// settings. The final query still shows "Quiz night", so its save was ignored.
			x.send(401, room, "Stolen", "", 0, "", 25, 2, 0, false);
			x.send(400, room);
			x.receive(466);
			o.send(400, room);
			Msg data = o.receive(465);
			assertEquals(room, data.readInt());
			assertEquals("Quiz night", data.readStr());
			assertEquals("Questions", data.readStr());
			assertEquals(3, data.readInt());
			// The reply gives 2 before 30, the reverse of their order in the save message.
			assertEquals(2, data.readInt());
			assertEquals(30, data.readInt());
			assertEquals("Quiz night secret quiz", queryValue("SELECT CONCAT_WS(' ',name,password,tags) FROM rooms WHERE id=?", room));
		}
	}

	@Test
	public void setsRoomIcon() throws Exception {
		int room = createRoom(createUser("ra_icon", 1, 0), "ra icon");
		try (WireClient c = login("ra_icon-ticket")) {
			c.send(386, room, 1, 2, 1, 3, 4);
			c.receive(457);
			// The six values are stored as "1|2|3,4": the fourth value does not appear in the
			// stored text, and the last two are joined by a comma.
			assertEquals("1|2|3,4", queryValue("SELECT icon FROM rooms WHERE id=?", room));
		}
	}

	@Test
	public void deletesRoomReturningFurniture() throws Exception {
		int id = createUser("ra_del", 1, 0);
		int room = createRoom(id, "ra delete");
		int item = createItem(1, id, room, 3, 3, "");
		try (WireClient c = login("ra_del-ticket")) {
			c.enterRoom(room);
			c.send(23, room);
			c.receive(18);
			c.receive(101);
			assertNull(queryValue("SELECT id FROM rooms WHERE id=?", room));
			// Deleting the room moves its item to room 0, which is the owner's inventory.
			assertEquals("0", queryValue("SELECT room_id FROM items WHERE id=?", item));
		}
	}

	@Test
	public void givesTakesAndTakesAllRights() throws Exception {
		int room = createRoom(createUser("ra_rights", 1, 0), "ra rights");
		int guest = createUser("ra_rights2", 1, 0);
		String count = "SELECT COUNT(*) FROM room_rights WHERE room_id=?";
		try (WireClient o = login("ra_rights-ticket"); WireClient g = login("ra_rights2-ticket")) {
			o.enterRoom(room);
			g.enterRoom(room);
			// The guest, who has no rights, tries to give itself rights. Its 367 reply (false)
			// arrives after that attempt was handled, and the count shows no row was added.
			g.send(96, guest);
			g.send(345);
			assertFalse(g.receive(367).readBool());
			assertEquals("0", queryValue(count, room));
			o.send(96, guest);
			g.receive(42);
			o.receive(510);
			assertEquals("1", queryValue(count, room));
			// Taking rights sends a count (1) followed by that many user ids.
			o.send(97, 1, guest);
			g.receive(43);
			o.receive(511);
			assertEquals("0", queryValue(count, room));
			o.send(96, guest);
			g.receive(42);
			// Message 155 removes every right at once. The guest gets 43 and the count drops back
			// to 0.
			o.send(155);
			g.receive(43);
			o.receive(511);
			assertEquals("0", queryValue(count, room));
		}
	}

	@Test
	public void kicksAndBansUsers() throws Exception {
		int room = createRoom(createUser("ra_kick", 1, 0), "ra kick");
		int a = createUser("ra_kick2", 1, 0);
		int b = createUser("ra_kick3", 1, 0);
		try (WireClient o = login("ra_kick-ticket"); WireClient ca = login("ra_kick2-ticket");
				WireClient cb = login("ra_kick3-ticket")) {
			o.enterRoom(room);
			ca.enterRoom(room);
			cb.enterRoom(room);
			// A plain user's kick and ban of b get no reply. The 345 round trip confirms they were
			// handled, and b receives no 18.
			ca.send(95, b);
			ca.send(320, b);
			ca.send(345);
			ca.receive(367);
			assertNull(cb.poll(18, 300));
			o.send(95, a);
			ca.receive(18);
			o.send(320, b);
			cb.receive(18);
			assertEquals("1", queryValue("SELECT COUNT(*) FROM room_bans WHERE room_id=? AND user_id=?", room, b));
			cb.send(391, room, "");
			// Entry to a room that bans b is refused with 224 and 4. The kicked user a can still
			// enter, so a kick is not a ban.
			assertEquals(4, cb.receive(224).readInt());
			ca.enterRoom(room);
		}
	}

	@Test
	public void startsEditsAndStopsEvent() throws Exception {
		int room = createRoom(createUser("ra_event", 1, 0), "ra event");
		String event = "SELECT CONCAT_WS(' ',category,name,tags) FROM room_events WHERE room_id=?";
		try (WireClient c = login("ra_event-ticket")) {
			c.enterRoom(room);
			c.send(345);
			assertTrue(c.receive(367).readBool());
			// Starts an event with category 2, a name, a description and one tag "dance". The
			// description is not part of the queried columns.
			c.send(346, 2, "Party time", "Come dance", 1, "dance");
			c.receive(370);
			assertEquals("2 Party time dance", queryValue(event, room));
			// The edit sends zero tags, so the tags column is stored empty, and CONCAT_WS leaves a
			// trailing space after the name.
			c.send(348, 3, "Quiz time", "Questions", 0);
			Msg shown = c.receive(370);
			// The first three strings of 370 come before the category and name.
			for (int i = 0; i < 3; i++) {
				shown.readStr();
			}
			assertEquals(3, shown.readInt());
			assertEquals("Quiz time", shown.readStr());
			assertEquals("3 Quiz time ", queryValue(event, room));
			c.send(347);
			// Stopping the event answers 370 with "-1" and deletes the room_events row.
			assertEquals("-1", c.receive(370).readStr());
			assertNull(queryValue(event, room));
		}
	}
}

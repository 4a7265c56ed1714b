/*
 * Exercises the navigator messages: the front page, the category counts per role, popular,
 * top-rated and event lists, searches, room info and the home room. Each test sets up rooms
 * through the database, then sends a request and parses the reply. The helper rooms turns every
 * listed room into one comparable string, so a test can check membership or order. The helper list
 * sends a request and parses the 451 reply that answers it.
 */
package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;
import static org.obrarix.WireClient.login;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.WireClient.Msg;

/** The navigator: front page, categories, room lists, searches, room info and the home room. */
public class NavigatorTest {

	/** Reads the rooms of a list as "id name owner usersNow score", events as "id event name". */
	private static List<String> rooms(Msg msg, boolean searchHeader) {
		// Search-style replies (451) carry an int and a string before the room count. The front
		// page reply (450) starts directly with the count.
		if (searchHeader) {
			msg.readInt();
			msg.readStr();
		}
		List<String> rooms = new ArrayList<String>();
		for (int i = msg.readInt(); i > 0; i--) {
			int id = msg.readInt();
			boolean event = msg.readBool();
			String name = msg.readStr(), owner = msg.readStr();
			msg.readInt();
			int usersNow = msg.readInt();
			msg.readInt();
			msg.readStr();
			msg.readInt();
			int score = msg.readInt();
			// The tag list is length-prefixed, so every tag has to be read before the next room's
			// fields line up.
			for (int tags = msg.readInt(); tags > 0; tags--) {
				msg.readStr();
			}
			msg.readStr();
			// Event entries leave out owner, user count and score. For example, room 12 gives "12
			// event Dance night".
			rooms.add(event ? id + " event " + name : id + " " + name + " " + owner + " " + usersNow + " " + score);
		}
		return rooms;
	}

	private static List<String> list(WireClient client, int msgId, Object... parts) throws Exception {
		client.send(msgId, parts);
		return rooms(client.receive(451), true);
	}

	@Test
	public void frontPageAndCategoriesByRole() throws Exception {
		createUser("nav_plain", 1, 0);
		createUser("nav_staff", 2, 0);
		try (WireClient plain = login("nav_plain-ticket"); WireClient staff = login("nav_staff-ticket")) {
			plain.send(380);
			// Room 1 "Welcome Lobby" comes first on the front page. A role-2 user sees one
			// category more than a role-1 user (4 against 3).
			assertTrue(rooms(plain.receive(450), false).get(0).startsWith("1 Welcome Lobby "));
			plain.send(151);
			assertEquals(3, plain.receive(221).readInt());
			staff.send(151);
			assertEquals(4, staff.receive(221).readInt());
		}
	}

	@Test
	public void popularTopRatedAndTags() throws Exception {
		int owner = createUser("nav_popular", 1, 0);
		int room = createRoom(owner, "NavPopular");
		// A score of 99999 puts the room first in the top-rated list (431). Category 3 and tag
		// navtagp are what the following list and tag checks look for.
		sql("UPDATE rooms SET category=3,score=99999,tags='navtagp' WHERE id=?", room);
		try (WireClient client = login("nav_popular-ticket")) {
			client.enterRoom(room);
			// The refresh comes after entering the room, and the expected entry shows 1 user now.
			RoomNavigator.getInstance().refresh();
			String entry = room + " NavPopular nav_popular 1 99999";
			assertTrue(list(client, 430, 3).contains(entry));
			// Category -1 lists rooms of every category, while category 2 leaves this category-3
			// room out.
			assertTrue(list(client, 430, -1).contains(entry));
			assertFalse(list(client, 430, 2).contains(entry));
			assertEquals(entry, list(client, 431).get(0));
			client.send(382);
			Msg tags = client.receive(452);
			boolean found = false;
			for (int i = tags.readInt(); i > 0; i--) {
				// Uses & rather than && so that both the tag and its count are always read, which
				// keeps the message aligned for the next pair.
				found |= tags.readStr().equals("navtagp") & tags.readInt() == 1;
			}
			assertTrue(found);
		}
	}

	@Test
	public void ownFriendsAndRecentRooms() throws Exception {
		int owner = createUser("nav_owner", 1, 0);
		int friend = createUser("nav_friend", 1, 0);
		int asker = createUser("nav_asker", 1, 0);
		int room = createRoom(owner, "NavOwned");
		// The friend's buddy row is accepted (1) and the asker's is pending (0), so only the
		// friend sees the owner's room in the friends lists 432 and 433.
		sql("INSERT INTO user_imbuddies(user_id,user2_id,accepted) VALUES (?,?,1),(?,?,0)", friend, owner, asker, owner);
		String entry = room + " NavOwned nav_owner ";
		try (WireClient o = login("nav_owner-ticket"); WireClient f = login("nav_friend-ticket");
				WireClient a = login("nav_asker-ticket")) {
			assertEquals(List.of(entry + "0 0"), list(o, 434));
			assertTrue(list(f, 432).contains(entry + "0 0"));
			assertTrue(list(a, 432).isEmpty());
			o.enterRoom(room);
			// Once the owner is inside, the friend's 433 list shows the room with 1 user now.
			assertEquals(List.of(entry + "1 0"), list(f, 433));
			assertTrue(list(a, 433).isEmpty());
			// After leaving with 53, the owner's list 436 holds the room. The friend never entered
			// it, so the friend's 436 list is empty.
			o.send(53);
			assertEquals(List.of(entry + "0 0"), list(o, 436));
			assertTrue(list(f, 436).isEmpty());
		}
	}

	@Test
	public void eventRoomsByCategory() throws Exception {
		int owner = createUser("nav_host", 1, 0);
		int room = createRoom(owner, "NavParty");
		sql("INSERT INTO room_events(room_id,name,category,started) VALUES (?,'Dance night',3,NOW())", room);
		try (WireClient client = login("nav_host-ticket")) {
			String entry = room + " event Dance night";
			assertTrue(list(client, 439, 3).contains(entry));
			assertTrue(list(client, 439, -1).contains(entry));
			assertFalse(list(client, 439, 2).contains(entry));
		}
	}

	@Test
	public void searchByNameOwnerAndTag() throws Exception {
		int owner = createUser("nav_seeker", 1, 0);
		int room = createRoom(owner, "NavSearchAlpha");
		sql("UPDATE rooms SET tags='navtags,other' WHERE id=?", room);
		String entry = room + " NavSearchAlpha nav_seeker 0 0";
		try (WireClient client = login("nav_seeker-ticket")) {
			// Name search matches a lower-case part of "NavSearchAlpha" and also the owner's name,
			// and an empty query returns nothing. Tag search (438) needs the whole tag, so
			// "navtag" finds nothing.
			assertEquals(List.of(entry), list(client, 437, "searchalp"));
			assertEquals(List.of(entry), list(client, 437, "nav_seeker"));
			assertTrue(list(client, 437, "").isEmpty());
			assertEquals(List.of(entry), list(client, 438, "navtags"));
			assertTrue(list(client, 438, "navtag").isEmpty());
			assertTrue(list(client, 438, "").isEmpty());
		}
	}

	@Test
	public void roomInfo() throws Exception {
		int owner = createUser("nav_info", 1, 0);
		int room = createRoom(owner, "NavInfo");
		try (WireClient client = login("nav_info-ticket")) {
			client.send(385, room);
			Msg info = client.receive(454);
			// The leading bool is false before the user enters the room and true once the user is
			// inside.
			assertFalse(info.readBool());
			assertEquals(room, info.readInt());
			client.enterRoom(room);
			client.send(385, room);
			info = client.receive(454);
			assertTrue(info.readBool());
			assertEquals(room, info.readInt());
			info.readBool();
			assertEquals("NavInfo", info.readStr());
			// An unknown room id is answered with 44 instead of 454.
			client.send(385, 999999);
			client.receive(44);
		}
	}

	@Test
	public void setAndReadHomeRoom() throws Exception {
		int owner = createUser("nav_home", 1, 0);
		int room = createRoom(owner, "NavHome");
		try (WireClient client = login("nav_home-ticket")) {
			client.send(384, room);
			assertEquals(room, client.receive(455).readInt());
			client.send(233);
			assertEquals(room, client.receive(455).readInt());
			assertEquals("" + room, queryValue("SELECT home_room FROM users WHERE id=?", owner));
			// An unknown room id is not stored, and 455 still returns the earlier home room.
			client.send(384, 999999);
			assertEquals(room, client.receive(455).readInt());
		}
	}
}

/*
 * Exercises the furniture and catalog handlers end to end. Each test seeds users and items through
 * TestServer, logs clients in, and sends catalog, gift, placement, decoration, switch or recycler
 * messages. It then checks the replies and the rows left in the items, users and rooms tables. A
 * refused request shows up as no reply within 500 ms via poll, so several steps send a request
 * that must be ignored before one that must succeed. Where a broadcast matters, a second client in
 * the same room reads it.
 */
package org.obrarix.sessions.handlers;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;
import static org.obrarix.WireClient.login;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;
import org.obrarix.WireClient.Msg;

/** Furniture in rooms, presents, the recycler and the catalog, over the wire. */
public class FurnitureCatalogTest {

	/**
	 * Short alias for queryValue: it returns the queried value as a string, or null when no row
	 * matches, which the deleted-row checks rely on.
	 */
	private static String q(String sql, Object... params) {
		return queryValue(sql, params);
	}

	@Test
	public void browsesIndexAndPages() throws Exception {
		createUser("fct_browser", 1, 0);
		try (WireClient c = login("fct_browser-ticket")) {
			c.send(101);
			String index = c.receive(126).text();
			assertTrue(index.contains("Furniture") && index.contains("Lighting"));
			// The index must list the Furniture and Lighting pages and leave out pages named Staff
			// or Hidden for this user.
			assertFalse(index.contains("Staff") || index.contains("Hidden"));
			c.send(102, 2);
			Msg page = c.receive(127);
			assertEquals(2, page.readInt());
			assertEquals("default_3x3", page.readStr());
			assertTrue(page.text().contains("table_plasto_square"));
			// Page 5 is requested but must draw no 127 reply within 500 ms.
			c.send(102, 5);
			assertNull(c.poll(127, 500));
		}
	}

	@Test
	public void buysOnlyWithEnoughCredits() throws Exception {
		int id = createUser("fct_buyer", 1, 10);
		try (WireClient c = login("fct_buyer-ticket")) {
			// Buys entry 1 of page 2 with empty extra data; 10 credits drop to 7, so this entry
			// costs 3.
			c.send(100, 2, 1, "");
			assertEquals(1, c.receive(67).readInt());
			assertEquals("7.0", c.receive(6).readStr());
			// Entry 12 is refused: reply 68 carries true, and the later row counts show that
			// nothing else was bought.
			c.send(100, 2, 12, "");
			assertTrue(c.receive(68).readBool());
			c.send(100, 5, 11, "");
			assertNull(c.poll(67, 500));
			// Credits still at 7 and exactly one owned item show that the two refused purchases
			// changed nothing.
			assertEquals("7", q("SELECT credits FROM users WHERE id=?", id));
			assertEquals("1", q("SELECT COUNT(*) FROM items WHERE owner_id=? AND room_id=0 AND definition_id=1", id));
			assertEquals("1", q("SELECT COUNT(*) FROM items WHERE owner_id=?", id));
		}
	}

	@Test
	public void giftIsOpenedIntoProduct() throws Exception {
		createUser("fct_giver", 1, 35);
		int to = createUser("fct_receiver", 1, 0);
		int room = createRoom(to, "fct gift room");
		try (WireClient giver = login("fct_giver-ticket");
				WireClient c = login("fct_receiver-ticket")) {
			// A gift to a name with no user is answered with 76 instead of the purchase reply 67.
			giver.send(472, 2, 1, "", "fct_nobody", "Hi");
			giver.receive(76);
			giver.send(472, 2, 1, "", "fct_receiver", "Enjoy");
			giver.receive(67);
			// The receiver is told of the delivered gift with message 101.
			c.receive(101);
			// The present is stored as definition 188 in the receiver's inventory; it must be
			// placed in the room before message 78 opens it.
			String box = q("SELECT id FROM items WHERE owner_id=? AND definition_id=188", to);
			c.enterRoom(room);
			// Placement takes one string: the item id followed by three numbers, separated by
			// spaces.
			c.send(90, box + " 3 3 0");
			c.receive(93);
			c.send(78, Integer.parseInt(box));
			assertEquals("chair_plasto", c.receive(129).readStr());
			// The same row id turns into definition 1 in the inventory (room 0), so opening
			// rewrites the box row instead of adding a new one.
			assertEquals("1", q("SELECT definition_id FROM items WHERE id=? AND owner_id=? AND room_id=0", box, to));
			// The second gift is entry 204 of page 50; after opening it yields a pair of items
			// linked through customdata.
			giver.send(472, 50, 204, "", "fct_receiver", "Beam");
			giver.receive(67);
			String tele = q("SELECT id FROM items WHERE owner_id=? AND definition_id=188", to);
			c.send(90, tele + " 4 4 0");
			c.receive(93);
			c.send(78, Integer.parseInt(tele));
			c.receive(129);
			String partner = q("SELECT customdata FROM items WHERE id=? AND definition_id=204", tele);
			// The partner row's customdata points back at the opened item, and both belong to the
			// receiver, so the link runs both ways.
			assertEquals(tele, q("SELECT customdata FROM items WHERE id=? AND owner_id=? AND room_id=0", partner, to));
			c.send(90, partner + " 5 5 0");
			c.receive(93);
			// 17 credits left from 35 means 18 were spent across the three gift requests.
			assertEquals("17", q("SELECT credits FROM users WHERE username='fct_giver'"));
		}
	}

	@Test
	public void placesMovesAndPicksUpItems() throws Exception {
		int id = createUser("fct_placer", 1, 0);
		createUser("fct_visitor", 1, 0);
		int room = createRoom(id, "fct place room");
		int table = createItem(2, id, 0, 0, 0, "");
		int chair = createItem(1, id, 0, 0, 0, "");
		int poster = createItem(5, id, 0, 0, 0, "");
		try (WireClient c = login("fct_placer-ticket"); WireClient v = login("fct_visitor-ticket")) {
			c.enterRoom(room);
			v.enterRoom(room);
			// Placing the chair at 0 1 is refused: no 93 reaches even the placer within 500 ms.
			c.send(90, chair + " 0 1 0");
			assertNull(c.poll(93, 500));
			c.send(90, table + " 3 3 0");
			assertEquals(table, v.receive(93).readInt());
			// The chair goes onto the table's tile, and its stored z becomes 1.1 (ROUND(z*10) =
			// 11), so the height comes from what already stands there.
			c.send(90, chair + " 3 3 2");
			v.receive(93);
			assertEquals("11", q("SELECT ROUND(z*10) FROM items WHERE id=? AND room_id=?", chair, room));
			// A move sends the item, x, y and a further number; after sending 4 and then 6, the
			// row holds 5,5,6 at height 0, off the table.
			c.send(73, chair, 5, 5, 4);
			v.receive(95);
			c.send(73, chair, 5, 5, 6);
			v.receive(95);
			assertEquals("5,5,6,0", q("SELECT CONCAT(x,',',y,',',rotation,',',ROUND(z)) FROM items WHERE id=?", chair));
			// Moving the table onto the chair's tile sends no 95 to the visitor.
			c.send(73, table, 5, 5, 0);
			assertNull(v.poll(95, 500));
			// Wall items take a position string instead of coordinates; placement broadcasts 83, a
			// move broadcasts 85, and the string is saved as sent.
			c.send(90, poster + " :w=3,2 l=10,32 r");
			v.receive(83);
			c.send(73, poster, ":w=4,2 l=5,30 r");
			v.receive(85);
			assertEquals(":w=4,2 l=5,30 r", q("SELECT wallposition FROM items WHERE id=?", poster));
			// The visitor's pickup of the table gives the owner no 94.
			v.send(67, table);
			assertNull(c.poll(94, 500));
			// Picking up a floor item broadcasts 94 with its id as a string, while picking up a
			// wall item broadcasts 84.
			c.send(67, chair);
			assertEquals("" + chair, v.receive(94).readStr());
			c.send(67, poster);
			v.receive(84);
			// Only the table is left in the room.
			assertEquals("1", q("SELECT COUNT(*) FROM items WHERE room_id=?", room));
		}
	}

	@Test
	public void appliesWallpaperAndFloor() throws Exception {
		int id = createUser("fct_decorator", 1, 10);
		int room = createRoom(id, "fct deco room");
		try (WireClient c = login("fct_decorator-ticket")) {
			// Buys entries 6 and 7 of page 4 with extra data "101" and "202", and these become the
			// wallpaper and floor values.
			c.send(100, 4, 6, "101");
			c.receive(67);
			c.send(100, 4, 7, "202");
			c.receive(67);
			String wallpaper = q("SELECT id FROM items WHERE owner_id=? AND definition_id=6", id);
			String floor = q("SELECT id FROM items WHERE owner_id=? AND definition_id=7", id);
			c.enterRoom(room);
			c.send(66, Integer.parseInt(wallpaper));
			Msg prop = c.receive(46);
			assertEquals("wallpaper", prop.readStr());
			assertEquals("101.0", prop.readStr());
			c.send(66, Integer.parseInt(floor));
			c.receive(46);
			// Both values are saved on the room, and the applied items are used up, leaving the
			// user with no items.
			assertEquals("101.0 202.0", q("SELECT CONCAT(wallpaper,' ',floor) FROM rooms WHERE id=?", room));
			assertEquals("0", q("SELECT COUNT(*) FROM items WHERE owner_id=?", id));
		}
	}

	@Test
	public void switchesItemOnlyWithRights() throws Exception {
		int id = createUser("fct_switcher", 1, 0);
		createUser("fct_onlooker", 1, 0);
		int room = createRoom(id, "fct switch room");
		int lamp = createItem(4, id, room, 4, 4, "0");
		try (WireClient c = login("fct_switcher-ticket"); WireClient v = login("fct_onlooker-ticket")) {
			c.enterRoom(room);
			v.enterRoom(room);
			// The onlooker does not own the room, so its switch request draws no 88 broadcast.
			v.send(392, lamp, 1);
			assertNull(v.poll(88, 500));
			c.send(392, lamp, 1);
			Msg state = v.receive(88);
			assertEquals("" + lamp, state.readStr());
			assertEquals("1", state.readStr());
			// The database can lag behind the broadcast, so the test polls up to 30 times, 100 ms
			// apart (about 3 s), before the final check.
			for (int i = 0; i < 30 && !"1".equals(q("SELECT customdata FROM items WHERE id=?", lamp)); i++) {
				Thread.sleep(100);
			}
			assertEquals("1", q("SELECT customdata FROM items WHERE id=?", lamp));
		}
	}

	@Test
	public void recyclesFiveItemsIntoReward() throws Exception {
		int id = createUser("fct_recycler", 1, 0);
		// Six items of one definition: five go to the recycler and one must remain.
		int[] items = new int[6];
		for (int i = 0; i < items.length; i++) {
			items[i] = createItem(1, id, 0, 0, 0, "");
		}
		try (WireClient c = login("fct_recycler-ticket")) {
			c.send(412);
			Msg rewards = c.receive(506);
			// Reply 506 starts with the ints 5 and 2, the only values the test checks.
			assertEquals(5, rewards.readInt());
			assertEquals(2, rewards.readInt());
			// This request differs from the accepted one only in repeating items[0], and it must
			// draw no 508.
			c.send(414, 5, items[0], items[0], items[1], items[2], items[3]);
			assertNull(c.poll(508, 500));
			c.send(414, 5, items[0], items[1], items[2], items[3], items[4]);
			Msg done = c.receive(508);
			int reward = done.readInt();
			int def = done.readInt();
			// The reward's definition may be either 30 or 31.
			assertTrue(def == 30 || def == 31);
			// Afterwards the inventory holds just the kept sixth item and the reward, in id order.
			assertEquals(items[5] + "," + reward, q("SELECT GROUP_CONCAT(id ORDER BY id) FROM items WHERE owner_id=? AND room_id=0", id));
		}
	}
}

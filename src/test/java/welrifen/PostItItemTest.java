/*
 * Tests post-it rules with two clients. A guest can open a note, but the guest's save and delete
 * requests change nothing. The owner's save reaches both the guest and the database, and the
 * owner's delete removes the note. A pad kept in the inventory places one note per use and counts
 * down, then is placed itself as the last note; a bought pad starts at 20.
 */
package welrifen;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** Post-its: read by all, written with rights, torn down by the owner; a pad places notes until its last. */
public class PostItItemTest {

	@Test
	public void openSaveDelete() throws Exception {
		int owner = createUser("PostItItemTest", 1, 2);
		createUser("PostItItemTest2", 1, 0);
		int room = createRoom(owner, "PostItItemTest");
		int note = createItem(202, owner, room, 0, 0, "FFFF33 Hello");
		int pad = createItem(202, owner, 0, 0, 0, "2");
		WireClient client = WireClient.login("PostItItemTest-ticket");
		client.enterRoom(room);
		WireClient guest = WireClient.login("PostItItemTest2-ticket");
		guest.enterRoom(room);
		// The guest's save and delete are ignored, so the open that follows still shows the
		// original text.
		guest.send(84, note, "9CCEFF", "Mine");
		guest.send(85, note);
		guest.send(83, note);
		WireClient.Msg msg = guest.receive(48);
		assertEquals("" + note, msg.readStr());
		assertEquals("FFFF33 Hello", msg.readStr());
		client.send(84, note, "9CCEFF", "See you");
		// The first three fields of the 85 broadcast are skipped; the fourth is the new colour.
		msg = guest.receive(85);
		msg.readStr();
		msg.readInt();
		msg.readStr();
		assertEquals("9CCEFF", msg.readStr());
		String sql = "SELECT customdata FROM items WHERE id=?";
		// The saved text is polled for up to 30 × 100 ms.
		for (int i = 0; i < 30 && !"9CCEFF See you".equals(queryValue(sql, note)); i++) {
			Thread.sleep(100);
		}
		assertEquals("9CCEFF See you", queryValue(sql, note));
		client.send(85, note);
		assertEquals("" + note, guest.receive(84).readStr());
		// After the delete, the query yields null.
		assertNull(queryValue(sql, note));
		client.send(90, pad + " :w=1,2 l=5,5 r");
		// The pad's customdata is "2", so placing one note reports 1 left. The guest sees a new
		// item id, not the pad's id.
		WireClient.Msg placed = client.receive(145);
		assertEquals(pad, placed.readInt());
		assertEquals(1, placed.readInt());
		assertNotEquals("" + pad, guest.receive(83).readStr());
		assertEquals("1", queryValue("SELECT customdata FROM items WHERE id=? AND room_id=0", pad));
		client.send(90, pad + " :w=1,3 l=5,5 r");
		// For the last note, the pad itself is what goes into the room.
		assertEquals("" + pad, guest.receive(83).readStr());
		client.send(100, 50, 202, "");
		client.receive(67);
		// The owner's newest item is the one just bought.
		String bought = queryValue("SELECT MAX(id) FROM items WHERE owner_id=?", owner);
		assertEquals("20", queryValue(sql, bought));
		client.close();
		client = WireClient.login("PostItItemTest-ticket");
		client.enterRoom(room);
		client.send(90, bought + " :w=1,4 l=5,5 r");
		placed = client.receive(145);
		placed.readInt();
		// The first placement from the bought pad leaves 19.
		assertEquals(19, placed.readInt());
	}
}

/*
 * Checks the limit on favourite rooms against the test server. 29 rows for negative room ids are
 * inserted directly and a real room is added over the wire as the 30th. Adding it again and adding
 * another room then leave the count at 30 and bring an error carrying -602. It also checks the
 * list reply and that removal brings the count back to 29.
 */
package calmevel;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** Favourite rooms. */
public class FavoritesTest {

	@Test
	public void addListRemoveAndThe31stIsRefused() throws Exception {
		int userId = createUser("fav_a", 1, 0);
		int room = createRoom(userId, "fav room");
		// i runs from 1 to 29, so the wire add below makes the 30th favourite.
		for (int i = 1; i < 30; i++) {
			sql("INSERT INTO user_favoriterooms(user_id,room_id) VALUES (?,?)", userId, -i);
		}
		String count = "SELECT COUNT(*) FROM user_favoriterooms WHERE user_id=?";
		try (WireClient client = WireClient.login("fav_a-ticket")) {
			client.send(19, room);
			WireClient.Msg added = client.receive(459);
			assertEquals(room, added.readInt());
			assertTrue(added.readBool());
			client.send(19, room);
			client.send(19, room + 1);
			assertEquals(-602, client.receive(33).readInt());
			assertEquals("30", queryValue(count, userId));
			client.send(435);
			WireClient.Msg list = client.receive(451);
			assertEquals(435, list.readInt());
			list.readStr();
			// Only one entry is expected although 30 rows exist, so the negative ids are not
			// listed.
			assertEquals(1, list.readInt());
			assertEquals(room, list.readInt());
			client.send(20, room);
			client.receive(459);
			assertEquals("29", queryValue(count, userId));
		}
	}
}

/*
 * Saves slot 2 twice with message 376 and reads the slots with 375. Reply 267 holds a single slot
 * with the second figure and gender, so the second save replaced the first.
 */
package solnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** Wardrobe slots. */
public class WardrobeTest {

	@Test
	public void savedSlotIsReadBack() throws Exception {
		createUser("wardrobe_a", 1, 0);
		try (WireClient client = WireClient.login("wardrobe_a-ticket")) {
			client.send(376, 2, "hd-1-1", "M");
			client.send(376, 2, "hd-99-1", "F");
			client.send(375);
			WireClient.Msg slots = client.receive(267);
			assertEquals(1, slots.readInt());
			assertEquals(2, slots.readInt());
			assertEquals("hd-99-1", slots.readStr());
			assertEquals("F", slots.readStr());
		}
	}
}

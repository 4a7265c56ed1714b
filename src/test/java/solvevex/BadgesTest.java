/*
 * Checks badges end to end: a user who owns two badges wears one, another user in the room sees
 * it, and the worn slot is saved once both clients log out.
 */
package solvevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** Listing, wearing and seeing badges. */
public class BadgesTest {

	@Test
	public void wornBadgeIsSeenAndSavedAtLogout() throws Exception {
		int a = createUser("badges_a", 1, 0);
		createUser("badges_b", 1, 0);
		sql("INSERT INTO user_badges(user_id,badge) VALUES (?,'BA1'),(?,'BA2')", a, a);
		int room = createRoom(a, "badges room");
		try (WireClient ca = WireClient.login("badges_a-ticket"); WireClient cb = WireClient.login("badges_b-ticket")) {
			ca.enterRoom(room);
			cb.enterRoom(room);
			ca.send(157);
			assertEquals(2, ca.receive(229).readInt());
			// a badge the user doesn't own is not worn
			ca.send(158, 1, "BA2", 2, "NOTMINE");
			// Wearing sends a 228 to b. It is drained here so that the next 228 read is the reply
			// to b's own lookup of a.
			cb.receive(228);
			cb.send(159, a);
			WireClient.Msg seen = cb.receive(228);
			// Only BA2 comes back, so NOTMINE, which a does not own, was dropped.
			assertEquals(a, seen.readInt());
			assertEquals(1, seen.readInt());
			assertEquals(1, seen.readInt());
			assertEquals("BA2", seen.readStr());
		}
		// The slot is saved only after the try block closes both clients, so it is polled for up
		// to 50 × 100 ms, about five seconds.
		String slot = null;
		for (int i = 0; i < 50 && !"1".equals(slot); i++) {
			Thread.sleep(100);
			slot = queryValue("SELECT slot FROM user_badges WHERE user_id=? AND badge='BA2'", a);
		}
		assertEquals("1", slot);
	}
}

/*
 * Tests achievements through a logged-in client. The 370 list offers each achievement's next level
 * and leaves out those already at their maximum. An unlock called on the server pushes messages to
 * the online user and updates the database.
 */
package teldavex;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** The achievement list, and unlocking a level for an online user. */
public class AchievementsTest {

	@Test
	public void listShowsNextLevelsAndLeavesOutMaxedOnes() throws Exception {
		int userId = createUser("ach_a", 1, 0);
		// ACH_Login (1) at level 2 of 5, ACH_RoomEntry (2) at its maximum 3
		sql("INSERT INTO user_achievements(user_id,achievement_id,level) VALUES (?,1,2),(?,2,3)", userId, userId);
		try (WireClient client = WireClient.login("ach_a-ticket")) {
			client.send(370);
			String list = client.receive(436).text();
			// Level 2 means the list offers level 3. \2 is the Java octal escape for the character
			// with code 2, which follows the name.
			assertTrue(list.contains("ACH_Login3\2"));
			assertFalse(list.contains("ACH_RoomEntry"));
		}
	}

	@Test
	public void unlockGivesPixelsAndTellsTheUser() throws Exception {
		int userId = createUser("ach_b", 1, 0);
		try (WireClient client = WireClient.login("ach_b-ticket")) {
			// Asking for level 7 of an achievement whose maximum is 5 ends at 5, both in the 437
			// message and in user_achievements.
			AchievementManager.unlockAchievementForUser(userId, 1, 7);
			WireClient.Msg unlocked = client.receive(437);
			assertEquals(1, unlocked.readInt());
			assertEquals(5, unlocked.readInt());
			assertEquals("ACH_Login5", unlocked.readStr());
			// Message 438 and the users row both report 30 pixels.
			assertEquals(30, client.receive(438).readInt());
			assertEquals("30", queryValue("SELECT pixels FROM users WHERE id=?", userId));
			assertEquals("5", queryValue("SELECT level FROM user_achievements WHERE user_id=?", userId));
		}
	}
}

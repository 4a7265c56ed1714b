/*
 * Checks the :motd chat command. For the user without the right, the line is only said (24). The
 * admin's text is confirmed with 161 and shown in 810 to the next user who logs in, and ":motd
 * off" removes the stored row from module_config.
 */
package prineno;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** Setting, showing and switching off the message of the day. */
public class MotdTest {

	@Test
	public void motdIsShownAtLoginUntilSwitchedOff() throws Exception {
		int adminId = createUser("motd_admin", 2, 0);
		createUser("motd_user", 1, 0);
		createUser("motd_later", 1, 0);
		int room = createRoom(adminId, "motd room");
		try (WireClient admin = WireClient.login("motd_admin-ticket"); WireClient user = WireClient.login("motd_user-ticket")) {
			admin.enterRoom(room);
			user.enterRoom(room);
			// without set_motd the line is only said
			user.send(52, ":motd hacked");
			user.receive(24);
			admin.send(52, ":motd Hello all");
			admin.receive(161);
			try (WireClient later = WireClient.login("motd_later-ticket")) {
				// The 810 body ends with the text followed by byte 2, which terminates the string.
				assertTrue(later.receive(810).text().endsWith("Hello all\2"));
			}
			admin.send(52, ":motd off");
			admin.receive(161);
			assertNull(queryValue("SELECT value FROM module_config WHERE module='prineno' AND name='message'"));
		}
	}
}

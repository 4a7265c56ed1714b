package prineno;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.obrarix.TestServer;
import org.obrarix.WireClient;

/**
 * Setting, showing and switching off the message of the day.
 */
public class MotdTest {

	@Test
	public void motdIsShownAtLoginUntilSwitchedOff() throws Exception {
		int adminId = TestServer.createUser("motd_admin", 2, 0);
		TestServer.createUser("motd_user", 1, 0);
		TestServer.createUser("motd_later", 1, 0);
		int room = TestServer.createRoom(adminId, "motd room");
		try (WireClient admin = WireClient.login("motd_admin-ticket"); WireClient user = WireClient.login("motd_user-ticket")) {
			admin.enterRoom(room);
			user.enterRoom(room);
			// without set_motd the line is only said
			user.send(52, ":motd hacked");
			user.receive(24);
			admin.send(52, ":motd Hello all");
			admin.receive(161);
			try (WireClient later = WireClient.login("motd_later-ticket")) {
				assertTrue(later.receive(810).text().endsWith("Hello all\2"));
			}
			admin.send(52, ":motd off");
			admin.receive(161);
			assertNull(TestServer.queryValue("SELECT value FROM module_config WHERE module='prineno' AND name='message'"));
		}
	}
}

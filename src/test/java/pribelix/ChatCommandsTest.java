/*
 * Sends chat commands as message 52 from users standing in a room and checks each command's
 * output, which comes back as message 810, by substring. The :stats output is compared with live
 * counts from SessionManager and RoomManager. :help must list :motd for the user created with 2
 * and leave it out for the one created with 1.
 */
package pribelix;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.SessionManager;

/** The :about, :stats and :help chat commands. */
public class ChatCommandsTest {

	@Test
	public void aboutStatsAndHelpByRole() throws Exception {
		int userId = createUser("cmds_user", 1, 0);
		createUser("cmds_admin", 2, 0);
		int room = createRoom(userId, "cmds room");
		try (WireClient user = WireClient.login("cmds_user-ticket"); WireClient admin = WireClient.login("cmds_admin-ticket")) {
			user.enterRoom(room);
			admin.enterRoom(room);
			user.send(52, ":about");
			assertTrue(user.receive(810).text().contains("* pribelix\r"));
			user.send(52, ":stats");
			String stats = user.receive(810).text();
			assertTrue(stats.contains("There are " + SessionManager.getInstance().authedSessions() + " user(s) online"));
			assertTrue(stats.contains("There are " + RoomManager.getInstance().instances() + " room instance(s)"));
			user.send(52, ":help");
			String help = user.receive(810).text();
			// Help entries are matched together with their two trailing tabs.
			assertTrue(help.contains(":stats\t\t"));
			assertFalse(help.contains(":motd"));
			admin.send(52, ":help");
			assertTrue(admin.receive(810).text().contains(":motd\t\t"));
		}
	}
}

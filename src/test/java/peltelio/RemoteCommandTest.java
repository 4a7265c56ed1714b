/*
 * Sends plain-text commands as UDP datagrams to the server's remote port. The tests check the
 * effects on logged-in WireClients, on the session and room managers, and in support_log. A
 * command is a word and a space, then fields separated by tabs. The sender gets no answer, so the
 * tests wait for client messages or poll the log table instead.
 */
package peltelio;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;
import static org.obrarix.WireClient.login;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.obrarix.ObraRix;
import org.obrarix.WireClient;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.SessionManager;

/** Remote commands sent over UDP from the loopback address to the running server. */
public class RemoteCommandTest {

	/**
	 * Sends each command as one datagram from a short-lived socket; delivery is not confirmed, so
	 * each test checks the results separately.
	 */
	private static void remote(String command) throws Exception {
		byte[] data = command.getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), remotePort));
		}
	}

	/**
	 * Polls support_log up to 100 times, 50 ms apart (about 5 s), because the row can appear after
	 * the command's effect; returns the row id, or null if none appears.
	 */
	private static String logged(String type, int targetId, String message) throws Exception {
		for (int i = 0; i < 100; i++) {
			String id = queryValue("SELECT id FROM support_log WHERE type=? AND target_id=? AND message=?", type, targetId, message);
			if (id != null) {
				return id;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void alertAndKickOfAUser() throws Exception {
		int userId = createUser("RemUser", 1, 0);
		WireClient client = login("RemUser-ticket");
		client.enterRoom(createRoom(userId, "RemUserRoom"));
		// Fields after the target id are joined back with a tab, so "Be nice" and "please" arrive
		// as one text that contains the tab.
		remote("ALERT 1\t" + userId + "\tBe nice\tplease");
		assertEquals("Be nice\tplease", client.receive(161).readStr());
		// A kick sends 18 first and then the reason as 161, and leaves the session outside any
		// room.
		remote("KICK 1\t" + userId + "\tOut");
		client.receive(18);
		assertEquals("Out", client.receive(161).readStr());
		assertFalse(SessionManager.getInstance().getSessionByUserId(userId).inRoom());
		assertNotNull(logged("alert", userId, "Be nice\tplease"));
		assertNotNull(logged("kick", userId, "Out"));
	}

	@Test
	public void alertAndKickOfARoom() throws Exception {
		int a = createUser("RemRoomA", 1, 0);
		createUser("RemRoomB", 1, 0);
		int room = createRoom(a, "RemRoom");
		WireClient ca = login("RemRoomA-ticket"), cb = login("RemRoomB-ticket");
		ca.enterRoom(room);
		cb.enterRoom(room);
		// Room commands name a room id, and every client in that room gets the alert.
		remote("ROOMALERT 1\t" + room + "\tQuiet");
		assertEquals("Quiet", ca.receive(161).readStr());
		assertEquals("Quiet", cb.receive(161).readStr());
		remote("ROOMKICK 1\t" + room + "\tClosed");
		ca.receive(18);
		cb.receive(18);
		assertEquals("Closed", cb.receive(161).readStr());
		assertNotNull(logged("roomkick", room, "Closed"));
		// After ROOMKICK, getRoomInstance(room, false) returns null.
		assertNull(RoomManager.getInstance().getRoomInstance(room, false));
	}

	@Test
	public void broadcastWithAndWithoutUrl() throws Exception {
		createUser("RemCast", 1, 0);
		WireClient client = login("RemCast-ticket");
		remote("SERVCAST 1\tHello all");
		WireClient.Msg notif = client.receive(161);
		assertEquals("Hello all", notif.readStr());
		// Without a URL field the second string of 161 is empty; with one it carries the URL, and
		// the broadcast is logged with target 0.
		assertEquals("", notif.readStr());
		remote("SERVCAST 1\tSee this\thttp://example.org/news");
		notif = client.receive(161);
		assertEquals("See this", notif.readStr());
		assertEquals("http://example.org/news", notif.readStr());
		assertNotNull(logged("servcast", 0, "See this"));
	}

	@Test
	public void balanceAndInventoryRefreshAfterDatabaseChange() throws Exception {
		int userId = createUser("RemBal", 1, 5);
		WireClient client = login("RemBal-ticket");
		// The row is changed behind the session's back, and USERBALANCE then makes the server send
		// the new credits as 6 and the pixels as 438.
		sql("UPDATE users SET credits=77,pixels=9 WHERE id=?", userId);
		int itemId = createItem(1, userId, 0, 0, 0, "");
		remote("USERBALANCE " + userId);
		assertEquals("77.0", client.receive(6).readStr());
		assertEquals(9, client.receive(438).readInt());
		// INVENTORY reloads the session's item list, so the item created after login becomes
		// visible in it.
		remote("INVENTORY " + userId);
		client.receive(101);
		assertNotNull(SessionManager.getInstance().getSessionByUserId(userId).getItemInventory().getItem(itemId));
	}

	@Test
	public void badCommandsAreIgnoredAndShutdownWarnsFirst() throws Exception {
		int userId = createUser("RemStop", 1, 0);
		WireClient client = login("RemStop-ticket");
		// An unknown command and an ALERT without a message must be ignored without stopping
		// remote handling, as the final alert shows.
		remote("NOSUCHCOMMAND 1\t2");
		remote("ALERT 1\t" + userId);
		// The shutdown warns clients with a 161 that contains its message and logs it; 300 ms
		// later the server must still be alive.
		remote("SHUTDOWN 1\t86400\tMaintenance");
		assertTrue(client.receive(161).readStr().contains("Maintenance"));
		assertNotNull(logged("shutdown", 0, "Maintenance"));
		Thread.sleep(300);
		assertTrue(ObraRix.getInstance().alive());
		remote("ALERT 1\t" + userId + "\tStill here");
		assertEquals("Still here", client.receive(161).readStr());
	}
}

/*
 * Checks how the shared server starts and how it handles login: a valid SSO ticket gives rights
 * and writes an access log row, an unknown ticket ends the session, and a banned user gets the ban
 * text. Malformed input blacklists the sender's IP. The last test checks which test modules were
 * loaded, based on what each one requires.
 */
package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Start, login and the module loader. */
public class ServerCoreTest {

	@Test
	public void goodTicketLogsInWithRights() throws Exception {
		try (WireClient client = new WireClient()) {
			client.send(206);
			assertNotNull(client.receive(257));
			// Before login, 206 is answered with 257. After the ticket, 2 lists the rights (more
			// than one, starting with "fuse_login") and 3 follows.
			client.send(415, "admin-sso-ticket");
			WireClient.Msg rights = client.receive(2);
			int count = rights.readInt();
			assertEquals("fuse_login", rights.readStr());
			assertTrue(count > 1);
			client.receive(3);
			assertNotNull(queryValue("SELECT id FROM user_accesslog WHERE user_id=1"));
		}
	}

	@Test
	public void badTicketEndsSession() throws Exception {
		try (WireClient client = new WireClient()) {
			client.send(415, "no-such-ticket");
			assertTrue(client.closedByServer(5000));
		}
	}

	@Test
	public void bannedUserGetsBanMessage() throws Exception {
		int userId = createUser("banned_one", 1, 0);
		sql("INSERT INTO moderation_bans(user_id,message) VALUES (?,?)", userId, "Go away");
		try (WireClient client = new WireClient()) {
			client.send(415, "banned_one-ticket");
			assertEquals("Go away", client.receive(35).readStr());
			// The ban text is sent, and the server does not close the connection within 300 ms.
			assertFalse(client.closedByServer(300));
		}
	}

	@Test
	public void messageEndInsideMessageBlacklistsSender() throws Exception {
		try (WireClient client = new WireClient("127.0.0.7")) {
			// A byte 1 inside the message body closes the connection and stores "MSG_EOF" for
			// 127.0.0.7. Any later connection from that address is closed too.
			client.sendRaw(new byte[] { '@', 'B', 'x', 1, 'y' });
			assertTrue(client.closedByServer(5000));
		}
		assertEquals("MSG_EOF", queryValue("SELECT reason FROM ip_blacklist WHERE ip='127.0.0.7'"));
		try (WireClient again = new WireClient("127.0.0.7")) {
			assertTrue(again.closedByServer(5000));
		}
	}

	@Test
	public void modulesLoadOnlyWithTheirRequirements() throws Exception {
		// start returns at once if the server is already up, so this test does not depend on
		// running after other tests.
		start();
		Map<String, String> loaded = ObraRix.getInstance().getModMgr().getLoadedModules();
		assertTrue(loaded.containsKey("dranorio"));
		assertTrue(loaded.containsKey("peltelio"));
		assertFalse(loaded.containsKey("needsmissing"));
	}
}

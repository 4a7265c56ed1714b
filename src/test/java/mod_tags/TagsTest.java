/*
 * User b reads user a's tags with message 263, and the 350 reply carries a's id, a tag count and
 * the tags. A second tag is then inserted straight into the database, and a UDP datagram "TAGS
 * <id>" to the server's remote port asks it to reload them. The test asks again until the count
 * changes.
 */
package mod_tags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.obrarix.TestServer.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** Tags of other users, and reloading them with the remote command. */
public class TagsTest {

	@Test
	public void tagsAreReadAndReloadedByRemoteCommand() throws Exception {
		int a = createUser("tags_a", 1, 0);
		createUser("tags_b", 1, 0);
		sql("INSERT INTO user_tags(user_id,tag) VALUES (?,'chess')", a);
		int room = createRoom(a, "tags room");
		try (WireClient ca = WireClient.login("tags_a-ticket"); WireClient cb = WireClient.login("tags_b-ticket")) {
			ca.enterRoom(room);
			cb.enterRoom(room);
			cb.send(263, a);
			WireClient.Msg tags = cb.receive(350);
			assertEquals(a, tags.readInt());
			assertEquals(1, tags.readInt());
			assertEquals("chess", tags.readStr());
			sql("INSERT INTO user_tags(user_id,tag) VALUES (?,'golf')", a);
			// The command is a plain-text datagram with no reply, so the test can only see that it
			// worked by asking for the tags again.
			try (DatagramSocket udp = new DatagramSocket()) {
				byte[] data = ("TAGS " + a).getBytes();
				udp.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), remotePort));
			}
			// Retries up to 50 times at 100 ms intervals, about five seconds in all. It stops as
			// soon as the count leaves 1, and it fails if the count never reaches 2.
			int count = 1;
			for (int i = 0; i < 50 && count == 1; i++) {
				Thread.sleep(100);
				cb.send(263, a);
				tags = cb.receive(350);
				tags.readInt();
				count = tags.readInt();
			}
			assertEquals(2, count);
		}
	}
}

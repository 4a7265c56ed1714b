/*
 * Checks over the wire that only the room owner's messages change a dimmer item (definition 205).
 * A guest sends the same preset and switch messages first, and the owner's later replies show none
 * of the guest's values. The state helper checks that each 85 reply names the dimmer, then returns
 * its state string.
 */
package evteza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** The room owner saves a dimmer preset and switches the dimmer on; a guest changes nothing. */
public class RoomDimmerItemTest {

	@Test
	public void ownerSavesAndSwitches() throws Exception {
		int owner = createUser("RoomDimmerItemTest", 1, 0);
		createUser("RoomDimmerItemTest2", 1, 0);
		int room = createRoom(owner, "RoomDimmerItemTest");
		int dimmer = createItem(205, owner, room, 0, 0, null);
		WireClient client = WireClient.login("RoomDimmerItemTest-ticket");
		client.enterRoom(room);
		WireClient guest = WireClient.login("RoomDimmerItemTest2-ticket");
		guest.enterRoom(room);
		// The guest's preset (1, #00FF00, 50) and its 343 never show up in the states asserted
		// below, where preset 1 stays #000000,255 and the first field stays 0.
		guest.send(342, 1, 2, "#00FF00", 50);
		guest.send(343);
		guest.send(390);
		guest.receive(31);
		client.send(342, 2, 2, "#FF0000", 100);
		assertEquals("0,2,1,#000000,255,2,#FF0000,100,1,#000000,255", state(client.receive(85), dimmer));
		client.send(343);
		// The only change after 343 is the first field, from 0 to 1. The presets are untouched.
		assertEquals("1,2,1,#000000,255,2,#FF0000,100,1,#000000,255", state(client.receive(85), dimmer));
	}

	private static String state(WireClient.Msg msg, int dimmer) {
		assertEquals("" + dimmer, msg.readStr());
		msg.readInt();
		msg.readStr();
		return msg.readStr();
	}
}

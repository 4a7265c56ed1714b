/*
 * Drives trades between two clients in a shared room and checks the outcome through item owners in
 * the database. users creates the pair, and open logs both in and has a start a trade with b. act
 * sends one message, then waits for a new trade request to be refused, which only happens while
 * the trade is still open. Messages that may close the trade are therefore sent with plain send.
 */
package welrevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;
import org.obrarix.rooms.RoomManager;

/** Trading furniture between two users in a room. */
public class TradeTest {

	/**
	 * Returns the owner id as text, so the tests compare it with "" + id.
	 */
	private static String owner(int itemId) {
		return queryValue("SELECT owner_id FROM items WHERE id=?", itemId);
	}

	/** Logs in a and b (ids[0], ids[1]), both in a new room; a opens a trade with b. */
	private static WireClient[] open(String name, int[] ids) throws Exception {
		WireClient a = WireClient.login(name + "a-ticket"), b = WireClient.login(name + "b-ticket");
		int room = createRoom(ids[0], name);
		a.enterRoom(room);
		b.enterRoom(room);
		// The trade request takes b's virtual id in the room, not b's user id.
		a.send(71, RoomManager.getInstance().getRoomInstance(room, false).getRoomUserByUserId(ids[1]).virtualId);
		a.receive(ETradeMessage.TradingOpen);
		b.receive(ETradeMessage.TradingOpen);
		return new WireClient[] { a, b };
	}

	private static int[] users(String name) {
		// The names end in a and b so that they match the tickets that open builds.
		return new int[] { createUser(name + "a", 1, 0), createUser(name + "b", 1, 0) };
	}

	/** Sends, then waits until the server handled it: a trade request while trading is refused. */
	private static void act(WireClient c, int id, Object... parts) throws Exception {
		c.send(id, parts);
		c.send(71, 1);
		c.receive(ETradeMessage.TradingAlreadyOpen);
	}

	@Test
	public void fullTradeSwapsItemsBothWays() throws Exception {
		int[] u = users("TradeFull");
		int itemA = createItem(1, u[0], 0, 0, 0, ""), untradeable = createItem(11, u[0], 0, 0, 0, "");
		int itemB = createItem(2, u[1], 0, 0, 0, "");
		WireClient[] c = open("TradeFull", u);
		act(c[0], 72, itemA);
		act(c[0], 72, untradeable);
		act(c[1], 72, itemB);
		act(c[0], 69);
		c[1].send(69);
		c[0].receive(ETradeMessage.TradingConfirmation);
		c[1].receive(ETradeMessage.TradingConfirmation);
		// A single 402 from a completes the trade here, because both sides accepted the final
		// offers.
		c[0].send(402);
		c[0].receive(ETradeMessage.TradingCompleted);
		c[1].receive(ETradeMessage.TradingClose);
		assertEquals("" + u[1], owner(itemA));
		assertEquals("" + u[0], owner(itemB));
		// The offered item of type 11 is not moved by the trade.
		assertEquals("" + u[0], owner(untradeable));
	}

	@Test
	public void completionNeedsBothAcceptsOfTheLastOffer() throws Exception {
		int[] u = users("TradeAcc");
		int itemA = createItem(1, u[0], 0, 0, 0, ""), itemB = createItem(2, u[1], 0, 0, 0, "");
		WireClient[] c = open("TradeAcc", u);
		act(c[0], 72, itemA);
		act(c[0], 69);
		// Refused: only a had accepted.
		act(c[0], 402);
		act(c[1], 69);
		act(c[1], 72, itemB);
		// Refused again: b changed the offer after both earlier accepts.
		act(c[0], 402);
		assertEquals("" + u[0], owner(itemA));
		// a withdraws itemA and both sides accept again, so b's 402 completes the trade with only
		// itemB moving to a.
		act(c[0], 405, itemA);
		act(c[0], 69);
		act(c[1], 69);
		c[1].send(402);
		c[1].receive(ETradeMessage.TradingCompleted);
		assertEquals("" + u[0], owner(itemA));
		assertEquals("" + u[0], owner(itemB));
	}

	@Test
	public void stoppedOrLeftTradeChangesNothing() throws Exception {
		int[] u = users("TradeStop");
		int itemA = createItem(1, u[0], 0, 0, 0, "");
		WireClient[] c = open("TradeStop", u);
		act(c[0], 72, itemA);
		act(c[0], 69);
		act(c[1], 69);
		c[1].send(70);
		c[0].receive(ETradeMessage.TradingClose);
		// A 402 sent after the close has no effect. a then opens a fresh trade with 71.
		c[0].send(402);
		c[0].send(71, 2);
		c[0].receive(ETradeMessage.TradingOpen);
		act(c[0], 72, itemA);
		// b sending 53 ends this second trade, and itemA stays with a even though it was offered.
		c[1].send(53);
		c[0].receive(ETradeMessage.TradingClose);
		assertEquals("" + u[0], owner(itemA));
	}
}

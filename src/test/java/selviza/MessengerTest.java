package selviza;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;
import org.obrarix.sessions.SessionManager;
import org.obrarix.WireClient.Msg;

/** The instant messenger: search, requests, the buddy list, messages, invites and following. */
public class MessengerTest {

	private static String relation(int from, int to) {
		return queryValue("SELECT accepted FROM user_imbuddies WHERE user_id=? AND user2_id=?", from, to);
	}

	@Test
	public void searchRequestAcceptDeclineAndOnlineStates() throws Exception {
		int x = createUser("ImReqX", 1, 0), y = createUser("ImReqY", 1, 0);
		int w = createUser("ImReqW", 1, 0), z = createUser("ImReqZ", 1, 0);
		sql("UPDATE users SET im_blockrequests=1 WHERE id=?", z);
		sql("INSERT INTO user_imbuddies(user_id,user2_id) VALUES (?,?)", w, y);
		WireClient cx = WireClient.login("ImReqX-ticket"), cy = WireClient.login("ImReqY-ticket");
		cx.send(41, "ImReq");
		assertEquals(4, cx.receive(435).readInt());
		cy.send(12);
		Msg init = cy.receive(12);
		assertEquals(0, init.readInt());
		assertEquals(1, init.readInt());
		assertEquals(w, init.readInt());
		cx.send(39, "ImReqZ");
		assertEquals(3, cx.receive(260).readInt());
		assertNull(relation(x, z));
		cx.send(12);
		cx.receive(12);
		cx.send(39, "ImReqY");
		Msg request = cy.receive(132);
		assertEquals(x, request.readInt());
		assertEquals("ImReqX", request.readStr());
		cy.send(38, 1, w);
		cy.send(37, 1, x);
		cy.send(484, "Busy now");
		cy.send(12);
		cy.receive(12);
		assertEquals("1", relation(x, y));
		assertNull(relation(w, y));
		cx.send(15);
		Msg update = cx.receive(13);
		assertEquals(1, update.readInt());
		assertEquals(1, update.readInt());
		assertEquals(y, update.readInt());
		assertEquals("ImReqY", update.readStr());
		update.readStr();
		assertEquals("Busy now", update.readStr());
		assertTrue(update.readBool());
		cy.close();
		while (SessionManager.getInstance().getSessionByUserId(y) != null) {
			Thread.sleep(20);
		}
		cx.send(15);
		update = cx.receive(13);
		assertEquals(1, update.readInt());
		assertEquals(0, update.readInt());
		assertEquals(y, update.readInt());
		update.readStr();
		update.readStr();
		update.readStr();
		assertFalse(update.readBool());
		update.readBool();
		assertEquals(queryValue("SELECT lastonline FROM users WHERE id=?", y), update.readStr());
		cx.send(33, y, "anyone?");
		assertEquals(5, cx.receive(261).readInt());
		createUser("ImSeenV", 1, 0);
		WireClient.login("ImSeenV-ticket").close();
		while (SessionManager.getInstance().getSessionByUsername("ImSeenV") != null) {
			Thread.sleep(20);
		}
		assertNotNull(queryValue("SELECT lastonline FROM users WHERE username='ImSeenV'"));
		cx.send(41, "ImSeenV");
		Msg seen = cx.receive(435);
		assertEquals(1, seen.readInt());
		seen.readInt();
		seen.readStr();
		seen.readStr();
		seen.readStr();
		seen.readBool();
		seen.readBool();
		assertNotEquals("", seen.readStr());
	}

	@Test
	public void messageInviteFollowAndRemoveBuddy() throws Exception {
		int p = createUser("ImBudP", 1, 0), q = createUser("ImBudQ", 1, 0);
		sql("INSERT INTO user_imbuddies(user_id,user2_id,accepted) VALUES (?,?,1)", p, q);
		int room = createRoom(q, "ImBudRoom");
		WireClient cp = WireClient.login("ImBudP-ticket"), cq = WireClient.login("ImBudQ-ticket");
		cp.send(12);
		assertEquals(1, cp.receive(12).readInt());
		cp.send(33, q, "hi\u0002there");
		Msg im = cq.receive(134);
		assertEquals(p, im.readInt());
		assertEquals("hithere", im.readStr());
		cp.send(262, q);
		assertEquals(2, cp.receive(349).readInt());
		cq.enterRoom(room);
		cp.send(34, 1, q, "come over");
		Msg invite = cq.receive(135);
		assertEquals(p, invite.readInt());
		assertEquals("come over", invite.readStr());
		cp.send(262, q);
		Msg forward = cp.receive(286);
		assertFalse(forward.readBool());
		assertEquals(room, forward.readInt());
		cp.send(40, 1, q);
		cp.send(33, q, "still there?");
		assertEquals(6, cp.receive(261).readInt());
		assertNull(relation(p, q));
		assertNull(cq.poll(134, 300));
	}
}

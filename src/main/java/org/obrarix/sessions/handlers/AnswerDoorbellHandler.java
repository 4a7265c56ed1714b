/*
 * Handles the doorbell of a room. ring marks the visitor with the room id under "doorbell" and
 * sends the visitor's name to every session in the room that has rights. handle lets one of those
 * users admit or refuse the visitor, but only while that mark still matches the answerer's room.
 * Admitting sets authenticatedRoomId.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.SessionMessageHandler;

/** A user with rights answers the doorbell (name, yes/no); yes lets the visitor's next 391 in. */
public class AnswerDoorbellHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = RoomAdmin.roomWithRights(session);
		if (room == null) {
			return;
		}
		Session visitor = SessionManager.getInstance().getSessionByUsername(request.readStr());
		boolean admit = request.readBool();
		int roomId = room.getInfo().id;
		// The id is compared by value. A visitor with no pending ring, or one waiting at another
		// room, is ignored.
		if (visitor == null || !Integer.valueOf(roomId).equals(visitor.get("doorbell"))) {
			return;
		}
		// The mark is cleared first, so a second answer to the same ring is ignored.
		visitor.set("doorbell", null);
		if (admit) {
			visitor.authenticatedRoomId = roomId;
			response.init(EServerMessage.FlatAccessible);
		} else {
			response.init(EServerMessage.FlatAccessDenied);
		}
		// The reply goes to the visitor, not to the user who answered.
		visitor.send(response);
	}

	/** Users with rights hear the visitor's name; with nobody to answer the visitor is turned away. */
	public static void ring(Session visitor, RoomInstance room) {
		ServerMessage msg = new ServerMessage(EServerMessage.Doorbell);
		msg.appendStr(visitor.getUser().username);
		boolean heard = false;
		// The mark is set before anyone is notified, so an answer that arrives during the loop
		// still finds it.
		visitor.set("doorbell", room.getInfo().id);
		for (RoomUser user : room.getRoomUsers()) {
			if (user.getSession() != null && user.hasRoomRights) {
				user.getSession().send(msg);
				heard = true;
			}
		}
		if (heard) {
			msg.init(EServerMessage.Doorbell);
		} else {
			visitor.set("doorbell", null);
			msg.init(EServerMessage.FlatAccessDenied);
			// With nobody to answer, a room that has no sessions is unloaded.
			room.unloadIfEmpty();
		}
		visitor.send(msg);
	}
}

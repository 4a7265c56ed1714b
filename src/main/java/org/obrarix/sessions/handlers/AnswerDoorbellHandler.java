package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * A user with rights answers the doorbell: the visitor's username, then yes or no. Yes lets the
 * visitor's next entry (391) into the room, no turns the visitor away.
 */
public class AnswerDoorbellHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user == null || !user.hasRoomRights) {
			return;
		}
		Session visitor = SessionManager.getInstance().getSessionByUsername(request.readStr());
		boolean admit = request.readBool();
		int roomId = user.room.getInfo().id;
		if (visitor == null || !Integer.valueOf(roomId).equals(visitor.get("doorbell"))) {
			return;
		}
		visitor.set("doorbell", null);
		if (admit) {
			visitor.authenticatedRoomId = roomId;
			response.init(EServerMessage.FlatAccessible);
		} else {
			response.init(EServerMessage.FlatAccessDenied);
		}
		visitor.send(response);
	}

	/**
	 * Rings the doorbell of the room for the visitor: the users with rights in it hear the
	 * visitor's name and the visitor waits; with nobody to answer the visitor is turned away.
	 */
	public static void ring(Session visitor, RoomInstance room) {
		ServerMessage msg = new ServerMessage(EServerMessage.Doorbell);
		msg.appendStr(visitor.getUser().username);
		boolean heard = false;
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
			if (room.getSessions().isEmpty()) {
				RoomManager.getInstance().unloadRoom(room);
			}
		}
		visitor.send(msg);
	}
}

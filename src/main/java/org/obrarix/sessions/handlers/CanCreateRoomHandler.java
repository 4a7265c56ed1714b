package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Tells whether the user may create a room (0 yes, 1 too many), then the most rooms allowed. */
public class CanCreateRoomHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		response.init(EServerMessage.CanCreateRoom);
		response.appendInt(countRooms(session.getUser().id) < RoomAdmin.MAX_ROOMS_PER_USER ? 0 : 1);
		response.appendInt(RoomAdmin.MAX_ROOMS_PER_USER);
		session.send(response);
	}

	static int countRooms(int userId) {
		return RoomAdmin.queryInt("SELECT COUNT(*) AS n FROM rooms WHERE owner_id=?", userId);
	}
}

package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Takes rights in the current room from users: a count, then each user's id. */
public class TakeRightsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = RoomAdmin.changeableRoom(session);
		if (room == null) {
			return;
		}
		int count = request.readInt();
		for (int i = 0; i < count; i++) {
			RoomAdmin.takeRights(session, room, request.readInt());
		}
	}
}

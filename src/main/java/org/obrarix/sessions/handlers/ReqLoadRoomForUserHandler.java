package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Asks again for the room being entered (after 391 or 2): RoomReady with its model and id. */
public class ReqLoadRoomForUserHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = session.getRoomInstance();
		if (room != null) {
			response.init(EServerMessage.RoomReady);
			response.appendStr(room.getModel().name);
			response.appendInt(room.getInfo().id);
			session.send(response);
		}
	}
}

package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Tells whether the user may hold an event in the current room: true and 0, or false and 1. */
public class CanCreateRoomEventHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		boolean allowed = RoomAdmin.changeableRoom(session) != null;
		response.init(EServerMessage.CanCreateRoomEvent);
		response.appendBool(allowed);
		response.appendInt(allowed ? 0 : 1);
		session.send(response);
	}
}

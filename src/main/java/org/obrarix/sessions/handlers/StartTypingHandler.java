/*
 * Tells the room the user started typing by calling showTyping with true.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Shows the room that the user is typing. */
public class StartTypingHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		showTyping(session, response, true);
	}

	/**
	 * Shared with StopTypingHandler, which passes false. The indicator is broadcast to the whole
	 * room, including the typer, with no ignore filtering, and a session outside any room sends
	 * nothing.
	 */
	static void showTyping(Session session, ServerMessage response, boolean typing) {
		RoomUser user = session.getRoomUser();
		if (user != null) {
			response.init(EServerMessage.UserTyping);
			response.appendInt(user.virtualId);
			response.appendBool(typing);
			user.room.broadcast(response);
		}
	}
}

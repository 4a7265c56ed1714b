/*
 * Turns the session's room unit to face a tile; outside a room the request is ignored.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Turns the user towards a tile: x, then y. */
public class LookToHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user != null) {
			// Java evaluates arguments left to right, so the first int read is x and the second y.
			user.lookTo(request.readInt(), request.readInt(), false);
		}
	}
}

/*
 * Sends the session out of its current room; a session not in a room is left alone and gets no
 * reply.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Leaves the room for the hotel view. */
public class GoToHotelViewHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		if (session.inRoom()) {
			session.kickFromRoom(null);
		}
	}
}

/*
 * Reads a dance id into the session's room user and broadcasts that user's virtual id and the
 * dance id to the whole room.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Starts a dance (its id) or stops dancing (0). */
public class DanceHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		// Without a room user, nothing is read or sent.
		if (user != null) {
			user.danceId = request.readInt();
			response.init(EServerMessage.Dance);
			response.appendInt(user.virtualId);
			response.appendInt(user.danceId);
			user.room.broadcast(response);
		}
	}
}

/*
 * Broadcasts a Wave carrying the user's virtual id to the whole room, including the waver, with no
 * ignore filtering; a session outside any room sends nothing.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Waves to the room. */
public class WaveHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user != null) {
			response.init(EServerMessage.Wave);
			response.appendInt(user.virtualId);
			user.room.broadcast(response);
		}
	}
}

/*
 * Removes rights from every holder in the room the session may change. It passes each user id to
 * RoomAdmin.takeRights, the same call TakeRightsHandler makes for each id it is given.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Takes rights in the current room from everyone who has them. */
public class TakeAllRightsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = RoomAdmin.changeableRoom(session);
		if (room == null) {
			return;
		}
		// The id list comes from room.getRights(), so users who hold rights but are offline are
		// included too.
		for (int userId : room.getRights()) {
			RoomAdmin.takeRights(session, room, userId);
		}
	}
}

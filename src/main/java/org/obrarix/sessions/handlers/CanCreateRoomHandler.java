package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;

/**
 * Tells whether the user may create another room: 0 yes or 1 too many rooms, then the most rooms
 * a user may own.
 */
public class CanCreateRoomHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		response.init(EServerMessage.CanCreateRoom);
		response.appendInt(countRooms(session.getUser().id) < RoomAdmin.MAX_ROOMS_PER_USER ? 0 : 1);
		response.appendInt(RoomAdmin.MAX_ROOMS_PER_USER);
		session.send(response);
	}

	/**
	 * @return the number of rooms the user owns
	 */
	static int countRooms(int userId) {
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT COUNT(*) AS rooms FROM rooms WHERE owner_id=?", userId);
		int rooms = result.row() ? result.getInt("rooms") : 0;
		result.release();
		return rooms;
	}
}

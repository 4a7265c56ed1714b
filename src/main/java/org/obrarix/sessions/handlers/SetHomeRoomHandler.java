/*
 * Changes the user's home room in memory and in the users row only when the id is 0 or names a
 * known room. The reply is always sent with the user's current home room id, so a rejected id
 * echoes back the previous value.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sets the home room (room id, 0 for none; unknown rooms change nothing) and answers it. */
public class SetHomeRoomHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		// 0 clears the home room without a lookup, and any other id must resolve through
		// RoomManager.getRoomInfo.
		if (roomId == 0 || RoomManager.getInstance().getRoomInfo(roomId) != null) {
			session.getUser().homeRoomId = roomId;
			ObraRix.getInstance().getDb().execute("UPDATE users SET home_room=? WHERE id=?", roomId, session.getUser().id);
		}
		// The reply is sent even when nothing changed, so the client always learns the value that
		// is in effect.
		response.init(EServerMessage.HomeRoom);
		response.appendInt(session.getUser().homeRoomId);
		session.send(response);
	}
}

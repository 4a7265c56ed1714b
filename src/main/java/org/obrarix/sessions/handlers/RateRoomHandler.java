/*
 * Stores one vote of 1 or -1 per user and room in room_ratings, adds it to the room's score in the
 * database and in the cached RoomInfo, and sends the new score to the voter only.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Rates the room: 1 or -1, once per user and room. The rater sees the new score. */
public class RateRoomHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int value = request.readInt();
		if (session.getRoomUser() == null || (value != 1 && value != -1)) {
			return;
		}
		RoomInfo info = session.getRoomInstance().getInfo();
		int userId = session.getUser().id;
		// SELECT 1 gives 1 when a vote exists and queryInt gives 0 otherwise, so a second vote is
		// ignored without a reply.
		if (RoomAdmin.queryInt("SELECT 1 AS n FROM room_ratings WHERE room_id=? AND user_id=?", info.id, userId) != 0) {
			return;
		}
		ObraRix.getInstance().getDb().execute("INSERT INTO room_ratings(room_id,user_id,value) VALUES (?,?,?)", info.id, userId, value);
		ObraRix.getInstance().getDb().execute("UPDATE rooms SET score=score+? WHERE id=?", value, info.id);
		// Example: a score of 7 and a vote of -1 send 6.
		info.score += value;
		response.init(EServerMessage.RoomRating);
		response.appendInt(info.score);
		session.send(response);
	}
}

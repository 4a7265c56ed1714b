package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;

/**
 * Rates the room: 1 or -1, once per user and room. The rater sees the new score.
 */
public class RateRoomHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		int value = request.readInt();
		if (user == null || (value != 1 && value != -1)) {
			return;
		}
		RoomInstance room = user.room;
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT 1 FROM room_ratings WHERE room_id=? AND user_id=?", room.getInfo().id, session.getUser().id);
		boolean rated = result.row();
		result.release();
		if (rated) {
			return;
		}
		ObraRix.getInstance().getDb().execute("INSERT INTO room_ratings(room_id,user_id,value) VALUES (?,?,?)", room.getInfo().id, session.getUser().id, value);
		ObraRix.getInstance().getDb().execute("UPDATE rooms SET score=score+? WHERE id=?", value, room.getInfo().id);
		room.getInfo().score += value;
		response.init(EServerMessage.RoomRating);
		response.appendInt(room.getInfo().score);
		session.send(response);
	}
}

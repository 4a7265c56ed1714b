package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;

/**
 * Gives respect to another user in the room: the user's id. The room sees the user's new
 * respect total.
 */
public class GiveRespectHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user == null) {
			return;
		}
		RoomUser target = user.room.getRoomUserByUserId(request.readInt());
		if (target == null || target == user) {
			return;
		}
		ObraRix.getInstance().getDb().execute("INSERT INTO user_respects(user_id,target_id,given) VALUES (?,?,NOW())", session.getUser().id, target.getUser().id);
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT COUNT(*) AS total FROM user_respects WHERE target_id=?", target.getUser().id);
		result.row();
		int total = result.getInt("total");
		result.release();
		response.init(EServerMessage.RespectNotification);
		response.appendInt(target.getUser().id);
		response.appendInt(total);
		user.room.broadcast(response);
	}
}

/*
 * Records one respect from the session's user to another user in the same room, then tells the
 * whole room the target's new total, counted from the stored rows.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Gives respect to another user in the room (user id); the room sees the new respect total. */
public class GiveRespectHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user == null) {
			return;
		}
		RoomUser target = user.room.getRoomUserByUserId(request.readInt());
		// An unknown id or the user's own unit ends the call with no stored row and no reply.
		if (target == null || target == user) {
			return;
		}
		int targetId = target.getUser().id;
		ObraRix.getInstance().getDb().execute("INSERT INTO user_respects(user_id,target_id,given) VALUES (?,?,NOW())", session.getUser().id, targetId);
		response.init(EServerMessage.RespectNotification);
		response.appendInt(targetId);
		// The total is a fresh COUNT aliased n for queryInt; the insert above runs first, so with
		// three earlier rows the room sees 4.
		response.appendInt(RoomAdmin.queryInt("SELECT COUNT(*) AS n FROM user_respects WHERE target_id=?", targetId));
		user.room.broadcast(response);
	}
}

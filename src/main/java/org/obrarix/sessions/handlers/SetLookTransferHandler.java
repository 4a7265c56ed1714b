package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.users.User;

/**
 * Takes the look (figure and gender) of another user in the room: that user's virtual id.
 * The new look is saved and shown to the room.
 */
public class SetLookTransferHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user == null) {
			return;
		}
		RoomUser other = user.room.getRoomUserByVirtualId(request.readInt());
		if (other == null || other.getSession() == null || other == user) {
			return;
		}
		User me = session.getUser();
		me.figure = other.getUser().figure;
		me.gender = other.getUser().gender;
		ObraRix.getInstance().getDb().execute("UPDATE users SET figure=?,gender=? WHERE id=?", me.figure, Character.toString(me.gender), me.id);
		response.init(EServerMessage.UserChange);
		response.appendInt(user.virtualId);
		response.appendStr(me.figure);
		response.appendStr(Character.toString(me.gender));
		response.appendStr(me.motto);
		user.room.broadcast(response);
	}
}

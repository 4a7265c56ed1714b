package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.users.User;
import org.obrarix.util.SecurityUtil;

/**
 * Saves a new look: the gender ("M" or "F"), then the figure. The room sees the change.
 */
public class UpdateLookHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		String gender = request.readStr().toUpperCase();
		String figure = SecurityUtil.filterStr(request.readStr());
		if (!(gender.equals("M") || gender.equals("F")) || figure.isEmpty()) {
			return;
		}
		User user = session.getUser();
		user.gender = gender.charAt(0);
		user.figure = figure;
		ObraRix.getInstance().getDb().execute("UPDATE users SET gender=?,figure=? WHERE id=?", gender, figure, user.id);

		RoomUser roomUser = session.getRoomUser();
		response.init(EServerMessage.UserChange);
		response.appendInt(roomUser != null ? roomUser.virtualId : -1);
		response.appendStr(figure);
		response.appendStr(gender);
		response.appendStr(user.motto);
		if (roomUser != null) {
			session.getRoomInstance().broadcast(response);
		} else {
			session.send(response);
		}
	}
}

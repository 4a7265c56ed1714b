/*
 * Validates a new gender and figure, stores them on the User and passes to saveLook. saveLook
 * writes the users row and sends UserChange. SetLookTransferHandler also calls saveLook after it
 * copies another user's look.
 */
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

/** Saves a new look (gender "M" or "F", figure); the room sees it. */
public class UpdateLookHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// Upper-casing lets "m" and "f" pass the check below.
		String gender = request.readStr().toUpperCase();
		String figure = SecurityUtil.filterStr(request.readStr());
		// Anything other than M or F, or a figure that is empty after filtering, returns before
		// the user is changed.
		if (!(gender.equals("M") || gender.equals("F")) || figure.isEmpty()) {
			return;
		}
		session.getUser().gender = gender.charAt(0);
		session.getUser().figure = figure;
		saveLook(session, response);
	}

	/** Saves the user's figure and gender and shows them (UserChange) to the room or the user. */
	static void saveLook(Session session, ServerMessage response) {
		User user = session.getUser();
		// The char gender is turned into a one-letter string for both the database column and the
		// message.
		String gender = Character.toString(user.gender);
		ObraRix.getInstance().getDb().execute("UPDATE users SET gender=?,figure=? WHERE id=?", gender, user.figure, user.id);
		RoomUser roomUser = session.getRoomUser();
		response.init(EServerMessage.UserChange);
		// A session outside any room sends -1 as the virtual id.
		response.appendInt(roomUser != null ? roomUser.virtualId : -1);
		response.appendStr(user.figure);
		response.appendStr(gender);
		response.appendStr(user.motto);
		// The motto is sent along with the look, so the message carries the user's full
		// appearance.
		RoomAdmin.sendToRoomOrUser(session, response);
	}
}

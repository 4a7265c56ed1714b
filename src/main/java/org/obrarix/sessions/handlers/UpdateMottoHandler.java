/*
 * Filters the motto and cuts it to 100 characters, stores it on the User and in the users row,
 * then sends UserMottoUpdate through RoomAdmin.sendToRoomOrUser.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/** Saves the motto the client sends; the room sees it. */
public class UpdateMottoHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		String motto = SecurityUtil.filterStr(request.readStr());
		// The cut happens after filtering, so a 150-character motto keeps its first 100 filtered
		// characters.
		if (motto.length() > 100) {
			motto = motto.substring(0, 100);
		}
		session.getUser().motto = motto;
		ObraRix.getInstance().getDb().execute("UPDATE users SET motto=? WHERE id=?", motto, session.getUser().id);
		RoomUser roomUser = session.getRoomUser();
		response.init(EServerMessage.UserMottoUpdate);
		// -1 stands in for the virtual id when the session is not in a room.
		response.appendInt(roomUser != null ? roomUser.virtualId : -1);
		response.appendStr(motto);
		RoomAdmin.sendToRoomOrUser(session, response);
	}
}

/*
 * Builds a Shout message from the speaker's virtual id and the filtered text, and delivers it
 * through TalkHandler.sendToListeners, so listeners who ignore the speaker do not get it. A
 * session that is not in a room is ignored.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/** Shouts a line to the room. */
public class ShoutHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user == null) {
			return;
		}
		response.init(EServerMessage.Shout);
		response.appendInt(user.virtualId);
		// Unlike TalkHandler, the text never goes to ChatCmdRegistry, so a shouted command is
		// delivered as plain text.
		response.appendStr(SecurityUtil.filterStr(request.readStr()));
		TalkHandler.sendToListeners(user, response);
	}
}

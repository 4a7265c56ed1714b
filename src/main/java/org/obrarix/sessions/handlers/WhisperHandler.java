/*
 * Splits the filtered text into a target name and the rest, checks that the target is online and
 * in the same room instance, then sends the Whisper to the speaker and to the target only.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/** Whispers to a user in the room ("name line"); only the speaker and the target get it. */
public class WhisperHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user == null) {
			return;
		}
		// Splitting with limit 2 keeps spaces in the message: "bob hi there" becomes "bob" and "hi
		// there", while "bob" alone gives one part and is dropped below.
		String[] parts = SecurityUtil.filterStr(request.readStr()).split(" ", 2);
		Session target = SessionManager.getInstance().getSessionByUsername(parts[0]);
		// The target must be in the same RoomInstance by identity and must have a RoomUser.
		if (parts.length < 2 || target == null || target.getRoomInstance() != user.room || target.getRoomUser() == null) {
			return;
		}
		response.init(EServerMessage.Whisper);
		response.appendInt(user.virtualId);
		response.appendStr(parts[1]);
		// The speaker always gets their own whisper. A whisper to oneself is sent once, because
		// target equals session.
		session.send(response);
		// A target who ignores the speaker gets nothing, while the speaker still sees the line.
		if (target != session && !IgnoreUserHandler.ignores(target, session.getUser().id)) {
			target.send(response);
		}
	}
}

/*
 * Handles a line of room chat. The text is filtered first, and a line that is a chat command is
 * handled by ChatCmdRegistry. Any other line goes out as a Chat message through sendToListeners,
 * which ShoutHandler also uses.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.chatcommands.ChatCmdRegistry;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/** Says a line in the room; a line that is a chat command runs the command instead. */
public class TalkHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user == null) {
			return;
		}
		String text = SecurityUtil.filterStr(request.readStr());
		// When the command is handled, nothing is sent, so the room never sees the command text.
		if (ChatCmdRegistry.parseAndHandleCommand(session, text)) {
			return;
		}
		response.init(EServerMessage.Chat);
		response.appendInt(user.virtualId);
		response.appendStr(text);
		sendToListeners(user, response);
	}

	/**
	 * Sends one shared message to every session in the speaker's room, except sessions that ignore
	 * the speaker's user id. The speaker is among the listeners, so they see their own line unless
	 * they ignore themselves.
	 */
	static void sendToListeners(RoomUser speaker, ServerMessage msg) {
		for (Session listener : speaker.room.getSessions()) {
			if (!IgnoreUserHandler.ignores(listener, speaker.getUser().id)) {
				listener.send(msg);
			}
		}
	}
}

/*
 * Sends the not-typing indicator through StartTypingHandler.showTyping with false, so the room
 * sees the same message type that StartTypingHandler sends.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Shows the room that the user stopped typing. */
public class StopTypingHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		StartTypingHandler.showTyping(session, response, false);
	}
}

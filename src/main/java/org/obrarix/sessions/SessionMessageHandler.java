package org.obrarix.sessions;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;

/** Handles one kind of client message; the response is the session's own. */
public interface SessionMessageHandler {
	void handle(Session session, ClientMessage request, ServerMessage response);
}

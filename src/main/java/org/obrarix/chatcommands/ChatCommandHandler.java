package org.obrarix.chatcommands;

import org.obrarix.sessions.Session;

/** A chat command, typed as ':name body'. */
public interface ChatCommandHandler {

	String getDescription();

	String getRequiredRight();

	boolean handle(Session session, String body);
}

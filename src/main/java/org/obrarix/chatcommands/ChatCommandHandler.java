package org.obrarix.chatcommands;

import org.obrarix.sessions.Session;

/**
 * A chat command, typed as ':name body'.
 */
public interface ChatCommandHandler {

	String getDescription();

	/**
	 * @return the right a role needs to use the command, or null for everyone
	 */
	String getRequiredRight();

	boolean handle(Session session, String body);
}

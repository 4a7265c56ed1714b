/*
 * Removes an online user's id from the session's ignore set and confirms with IgnoreResult 3. The
 * name is resolved through the live sessions, so a user who is offline cannot be unignored here.
 */
package org.obrarix.sessions.handlers;

import java.util.Set;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.SessionMessageHandler;

/** Stops ignoring a user (username); answers IgnoreResult 3. */
public class UnignoreUserHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		Session target = SessionManager.getInstance().getSessionByUsername(request.readStr());
		Set<Integer> ignored = IgnoreUserHandler.getIgnored(session);
		// Nothing is sent when the name has no session, the session has no ignore set, or the id
		// was not in the set, because remove returned false.
		if (target == null || ignored == null || !ignored.remove(target.getUser().id)) {
			return;
		}
		response.init(EServerMessage.IgnoreResult);
		response.appendInt(3);
		session.send(response);
	}
}

/*
 * Keeps a per-session set of ignored user ids under the session attribute "ignores", filled by
 * handle and read through ignores, and replies IgnoreResult 1 when a user was added.
 */
package org.obrarix.sessions.handlers;

import java.util.HashSet;
import java.util.Set;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.SessionMessageHandler;

/** Ignores a user's chat (username) for the session: IgnoreResult 1, or 0 if not online. */
public class IgnoreUserHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		Session target = SessionManager.getInstance().getSessionByUsername(request.readStr());
		response.init(EServerMessage.IgnoreResult);
		// Naming oneself counts like an unknown username and answers 0.
		if (target == null || target == session) {
			response.appendInt(0);
		} else {
			Set<Integer> ignored = getIgnored(session);
			if (ignored == null) {
				// The set is made on first use; an id already in it changes nothing and still
				// answers 1.
				session.set("ignores", ignored = new HashSet<>());
			}
			ignored.add(target.getUser().id);
			response.appendInt(1);
		}
		session.send(response);
	}

	@SuppressWarnings("unchecked")
	static Set<Integer> getIgnored(Session session) {
		// Whatever is stored under "ignores" must be a Set<Integer>, and null means nothing is
		// ignored.
		return (Set<Integer>) session.get("ignores");
	}

	public static boolean ignores(Session session, int userId) {
		Set<Integer> ignored = getIgnored(session);
		return ignored != null && ignored.contains(userId);
	}
}

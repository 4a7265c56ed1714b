package org.obrarix.sessions.handlers;

import java.util.HashSet;
import java.util.Set;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Ignores a user for the rest of the session: the username. Chat, shouts and whispers of
 * ignored users are not delivered. Answers IgnoreResult 1, or 0 when the user is not online.
 */
public class IgnoreUserHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		Session target = SessionManager.getInstance().getSessionByUsername(request.readStr());
		response.init(EServerMessage.IgnoreResult);
		if (target == null || target == session) {
			response.appendInt(0);
		} else {
			@SuppressWarnings("unchecked")
			Set<Integer> ignored = (Set<Integer>) session.get("ignores");
			if (ignored == null) {
				ignored = new HashSet<Integer>();
				session.set("ignores", ignored);
			}
			ignored.add(target.getUser().id);
			response.appendInt(1);
		}
		session.send(response);
	}

	/**
	 * @return whether the session ignores the user
	 */
	public static boolean ignores(Session session, int userId) {
		@SuppressWarnings("unchecked")
		Set<Integer> ignored = (Set<Integer>) session.get("ignores");
		return ignored != null && ignored.contains(userId);
	}
}

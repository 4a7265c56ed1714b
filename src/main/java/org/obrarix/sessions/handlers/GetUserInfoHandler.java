/*
 * Answers the session's own user with a UserObject message built from the session's User and sent
 * back only to that session.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.users.User;

/** Sends the user's own user object: id, name, figure, gender and motto. */
public class GetUserInfoHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		User user = session.getUser();
		response.init(EServerMessage.UserObject);
		response.appendInt(user.id);
		response.appendStr(user.username);
		response.appendStr(user.figure);
		// The gender char is written as a one-character string, and the fields keep the order id,
		// username, figure, gender, motto.
		response.appendStr(Character.toString(user.gender));
		response.appendStr(user.motto);
		session.send(response);
	}
}

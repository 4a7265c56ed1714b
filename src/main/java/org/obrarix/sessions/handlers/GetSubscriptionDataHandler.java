/*
 * Reads one string from the request and passes it straight to Session.sendSubscriptionData, which
 * produces any reply.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the data of the subscription the client names. */
public class GetSubscriptionDataHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		session.sendSubscriptionData(request.readStr());
	}
}

/*
 * Answers a balance request by calling Session.sendCreditBalance; nothing in the request is read.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the user's credit balance. */
public class GetBalanceHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		session.sendCreditBalance();
	}
}

/*
 * Sends the session two balance messages, credits first and then pixels, without reading the
 * request.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the credit and pixel balances for the catalog. */
public class GetCataData2Handler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		session.sendCreditBalance();
		session.sendPixelBalance();
	}
}

package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the session parameters the client asks for before it logs in. */
public class SendSessionParamsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		response.init(EServerMessage.SessionParams);
		response.appendInt(2);
		response.appendInt(0); // parameter: coppa
		response.appendInt(0); // off
		response.appendInt(1); // parameter: voucher redeeming
		response.appendInt(1); // on
		session.send(response);
	}
}

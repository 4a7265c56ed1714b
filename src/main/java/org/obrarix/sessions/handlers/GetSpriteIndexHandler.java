package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Takes the client's request for the sprite index while a room loads: the client reads the
 * sprites from its own files by the definition ids the item messages carry, so there is
 * nothing to answer.
 */
public class GetSpriteIndexHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
	}
}

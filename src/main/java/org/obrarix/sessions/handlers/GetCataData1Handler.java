/*
 * Asks ItemManager for a present box definition and sends its id and sprite under the raw message
 * id 620. When no definition comes back, no reply is sent.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.items.ItemDefinition;
import org.obrarix.items.ItemManager;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the gift box: reply 620, its definition id and sprite (nothing without a box). */
public class GetCataData1Handler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		ItemDefinition box = ItemManager.getInstance().getRandomPresentBoxDefinition();
		if (box != null) {
			response.init(620);
			response.appendInt(box.id);
			response.appendStr(box.sprite);
			session.send(response);
		}
	}
}

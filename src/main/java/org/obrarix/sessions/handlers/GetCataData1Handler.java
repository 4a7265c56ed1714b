package org.obrarix.sessions.handlers;

import org.obrarix.items.ItemDefinition;
import org.obrarix.items.ItemManager;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Sends the catalog's gift wrapping data: reply 620 with the present box's definition id and
 * sprite (nothing when there is no box, so presents can't be bought).
 */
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

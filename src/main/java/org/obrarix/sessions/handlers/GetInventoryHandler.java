package org.obrarix.sessions.handlers;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Sends the furniture in the user's inventory: the count, then for each item its id, "S" (floor)
 * or "I" (wall), its definition id, its custom data and whether it can be traded.
 */
public class GetInventoryHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		List<Item> items = new ArrayList<Item>(session.getItemInventory().getItems());
		response.init(EServerMessage.FurniList);
		response.appendInt(items.size());
		for (Item item : items) {
			response.appendInt(item.id);
			response.appendStr(item.is('I') ? "I" : "S");
			response.appendInt(item.definition.id);
			response.appendStr(item.customData);
			response.appendBool(!item.is('T'));
		}
		session.send(response);
	}
}

/*
 * Sends the session's item inventory as one FurniList message built from a copy of its items.
 */
package org.obrarix.sessions.handlers;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the inventory: count, then each item's id, "S"/"I", definition id, custom data, tradable. */
public class GetInventoryHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// Iterating a copy keeps the count written below equal to the number of entries that
		// follow it.
		List<Item> items = new ArrayList<>(session.getItemInventory().getItems());
		response.init(EServerMessage.FurniList);
		response.appendInt(items.size());
		for (Item item : items) {
			response.appendInt(item.id);
			response.appendStr(item.is('I') ? "I" : "S");
			response.appendInt(item.definition.id);
			response.appendStr(item.customData);
			// The tradable flag is the inverse of 'T', so an item flagged 'T' is sent as false.
			response.appendBool(!item.is('T'));
		}
		session.send(response);
	}
}

package org.obrarix.sessions.handlers;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Uses an item in the room (item id, state); the item decides what that does. */
public class TriggerItemHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		Item item = session.getRoomUser() != null ? session.getRoomInstance().getItem(request.readInt()) : null;
		if (item != null) {
			item.onTrigger(session, request.remaining() > 0 ? request.readInt() : 0);
		}
	}
}

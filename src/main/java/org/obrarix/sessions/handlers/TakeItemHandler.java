/*
 * Picks up an item from a room where the session has rights. The item's onPickup can refuse the
 * pickup. Otherwise the item is removed from the room and saved, the room is told, and an owner
 * who is online gets it back in their inventory.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.SessionMessageHandler;

/** Picks an item up (item id) back into its owner's inventory; needs rights. */
public class TakeItemHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = RoomAdmin.roomWithRights(session);
		if (room == null) {
			return;
		}
		Item item = room.getItem(request.readInt());
		if (item == null || !item.onPickup(session)) {
			return;
		}
		// The floor check is done before removeItem, and it chooses between ObjectRemove and
		// ItemRemove.
		boolean floor = item.is('S');
		room.removeItem(item);
		item.update();
		response.init(floor ? EServerMessage.ObjectRemove : EServerMessage.ItemRemove);
		// The item id is sent as a string, not as an int.
		response.appendStr(Integer.toString(item.id));
		room.broadcast(response);
		// When the owner is offline, the item is still removed and updated, but no in-memory
		// inventory is touched.
		Session owner = SessionManager.getInstance().getSessionByUserId(item.ownerId);
		if (owner != null) {
			owner.getItemInventory().addItem(item, false);
			owner.send(new ServerMessage(EServerMessage.InventoryUpdate));
		}
	}
}

/*
 * Uses up a decoration item from the inventory of a user with rights in the current room. The
 * item's sprite picks the room column and customData is its value. Memory and the database are
 * updated, then the item is taken out of the inventory and deleted, and the room and the user are
 * told.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Uses up a decoration item (item id): sprite names the room property, custom data the pattern. */
public class ApplyRoomDecoration implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = RoomAdmin.roomWithRights(session);
		if (room == null) {
			return;
		}
		Item item = session.getItemInventory().getItem(request.readInt());
		// Only items flagged 'V' are decorations.
		if (item == null || !item.is('V')) {
			return;
		}
		RoomInfo info = room.getInfo();
		String type = item.definition.sprite;
		// Any other sprite returns before anything is changed or removed.
		switch (type) {
		case "wallpaper" -> info.wallpaper = item.customData;
		case "floor" -> info.floor = item.customData;
		case "landscape" -> info.landscape = item.customData;
		default -> {
			return;
		}
		}
		// The column name comes from type, which the switch limits to wallpaper, floor or
		// landscape.
		ObraRix.getInstance().getDb().execute("UPDATE rooms SET " + type + "=? WHERE id=?", item.customData, info.id);
		session.getItemInventory().removeItem(item.id);
		item.onDelete(session);
		item.delete();
		response.init(EServerMessage.RoomProperty);
		response.appendStr(type);
		// The item's fields are still readable after delete, so the broadcast carries the same
		// customData that was stored.
		response.appendStr(item.customData);
		room.broadcast(response);
		session.send(new ServerMessage(EServerMessage.InventoryUpdate));
	}
}

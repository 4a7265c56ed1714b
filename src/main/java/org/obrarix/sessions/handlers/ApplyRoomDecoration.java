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

/**
 * Applies a decoration item (item id) from the inventory to the room: its sprite says wallpaper,
 * floor or landscape, its custom data the pattern. The item is used up.
 */
public class ApplyRoomDecoration implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = session.getRoomInstance();
		if (room == null || session.getRoomUser() == null || !session.getRoomUser().hasRoomRights) {
			return;
		}
		Item item = session.getItemInventory().getItem(request.readInt());
		if (item == null || !item.is('V')) {
			return;
		}
		RoomInfo info = room.getInfo();
		String type = item.definition.sprite;
		if (type.equals("wallpaper")) {
			info.wallpaper = item.customData;
		} else if (type.equals("floor")) {
			info.floor = item.customData;
		} else if (type.equals("landscape")) {
			info.landscape = item.customData;
		} else {
			return;
		}
		ObraRix.getInstance().getDb().execute("UPDATE rooms SET " + type + "=? WHERE id=?", item.customData, info.id);

		session.getItemInventory().removeItem(item.id);
		item.onDelete(session);
		item.delete();

		response.init(EServerMessage.RoomProperty);
		response.appendStr(type);
		response.appendStr(item.customData);
		room.broadcast(response);
		response.init(EServerMessage.InventoryUpdate);
		session.send(response);
	}
}

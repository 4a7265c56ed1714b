package org.obrarix.sessions.handlers;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Places an inventory item in the room: "itemId x y rotation" for a floor item, "itemId
 * :w=..." for a wall item. Needs rights in the room.
 */
public class PlaceItemHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = session.getRoomInstance();
		if (room == null || session.getRoomUser() == null || !session.getRoomUser().hasRoomRights) {
			return;
		}
		String[] parts = request.readStr().split(" ", 2);
		Item item = session.getItemInventory().getItem(Integer.parseInt(parts[0]));
		if (item == null || parts.length < 2 || item.is('V')) {
			return;
		}
		if (item.is('S')) {
			String[] pos = parts[1].split(" ");
			int x = Integer.parseInt(pos[0]);
			int y = Integer.parseInt(pos[1]);
			int rotation = Integer.parseInt(pos[2]);
			Float z = getPlaceHeight(room, room.getMap(), item, x, y, rotation);
			if (z == null) {
				return;
			}
			item.x = x;
			item.y = y;
			item.z = z;
			item.rotation = (byte)rotation;
		} else if (item.is('I') && parts[1].startsWith(":w=")) {
			item.wallPosition = parts[1];
		} else {
			return;
		}
		room.addItem(item);
		if (!item.onPlace(session)) {
			room.removeItem(item);
			return;
		}
		session.getItemInventory().removeItem(item.id);
		item.update();

		response.init(item.is('S') ? EServerMessage.ObjectAdd : EServerMessage.ItemAdd);
		response.appendObject(item);
		room.broadcast(response);
		response.init(EServerMessage.InventoryUpdate);
		session.send(response);
	}

	/**
	 * @return the height a floor item lands at when put there, or null when a tile is off the
	 *     room, the door, has a user on it or an item that can't be stacked on
	 */
	static Float getPlaceHeight(RoomInstance room, RoomMap map, Item item, int x, int y, int rotation) {
		float z = 0;
		for (RoomTile tile : RoomMap.getAffectedTiles(item, x, y, rotation)) {
			if (!room.getModel().isTile(tile.x, tile.y) || (tile.x == room.getModel().doorX && tile.y == room.getModel().doorY)
					|| room.getRoomUserAt(tile.x, tile.y) != null) {
				return null;
			}
			Item top = map.getTopItem(tile.x, tile.y);
			if (top != null && !top.is('C')) {
				return null;
			}
			z = Math.max(z, map.getStackHeight(tile.x, tile.y));
		}
		return z;
	}
}

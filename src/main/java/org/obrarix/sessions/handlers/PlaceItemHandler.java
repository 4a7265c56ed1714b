/*
 * Takes an item from the user's inventory and places it in a room where the user has rights: the
 * 'S' branch fits it with moveTo, the 'I' branch takes a ":w=" wall position. Once the item's
 * onPlace accepts, it leaves the inventory, is saved and broadcast; MoveItemHandler calls moveTo
 * with its own map.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Places an inventory item: "itemId x y rotation" (floor) or "itemId :w=..." (wall); needs rights. */
public class PlaceItemHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = RoomAdmin.roomWithRights(session);
		if (room == null) {
			return;
		}
		// The limit of 2 keeps everything after the id in parts[1], such as "3 4 2" or ":w=...";
		// with no space parts has length 1 and the call returns.
		String[] parts = request.readStr().split(" ", 2);
		Item item = session.getItemInventory().getItem(Integer.parseInt(parts[0]));
		if (item == null || parts.length < 2 || item.is('V')) {
			return;
		}
		if (item.is('S')) {
			String[] pos = parts[1].split(" ");
			if (!moveTo(room, room.getMap(), item, Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), Integer.parseInt(pos[2]))) {
				return;
			}
		} else if (item.is('I') && parts[1].startsWith(":w=")) {
			// The count comes from customData only when is('J') holds and it is 1 to 9 digits,
			// small enough for parseInt; otherwise it is 1 and the item itself is placed.
			int notes = item.is('J') && item.customData != null && item.customData.matches("\\d{1,9}") ? Integer.parseInt(item.customData) : 1;
			if (notes > 1) {
				// a pad with notes left places a new blank note and stays in the inventory
				Item pad = item;
				// Example: customData "5" becomes "4", a blank note is made and placed, and the
				// user is told the pad id with 4 left.
				pad.customData = Integer.toString(notes - 1);
				ObraRix.getInstance().getDb().execute("UPDATE items SET customdata=? WHERE id=?", pad.customData, pad.id);
				item = pad.definition.newInstance();
				item.ownerId = pad.ownerId;
				item.customData = "";
				ItemManager.getInstance().storeItem(item);
				response.init(EServerMessage.PostItPlaced);
				response.appendInt(pad.id);
				response.appendInt(notes - 1);
				session.send(response);
			}
			item.wallPosition = parts[1];
		} else {
			return;
		}
		room.addItem(item);
		// The item enters the room before onPlace; a refusal takes it out again and leaves the
		// inventory as it was.
		if (!item.onPlace(session)) {
			room.removeItem(item);
			return;
		}
		session.getItemInventory().removeItem(item.id);
		item.update();
		response.init(item.is('S') ? EServerMessage.ObjectAdd : EServerMessage.ItemAdd);
		response.appendObject(item);
		room.broadcast(response);
		session.send(new ServerMessage(EServerMessage.InventoryUpdate));
	}

	/** Puts the floor item there, unless a tile is off the room, the door, taken or not stackable. */
	static boolean moveTo(RoomInstance room, RoomMap map, Item item, int x, int y, int rotation) {
		float z = 0;
		// z ends as the highest stack height over the covered tiles, so an item over heights 0 and
		// 1.5 sits at 1.5; x, y and rotation change only when every tile passes.
		for (RoomTile tile : RoomMap.getAffectedTiles(item, x, y, rotation)) {
			if (!room.getModel().isTile(tile.x, tile.y) || (tile.x == room.getModel().doorX && tile.y == room.getModel().doorY)
					|| room.getRoomUserAt(tile.x, tile.y) != null) {
				return false;
			}
			Item top = map.getTopItem(tile.x, tile.y);
			if (top != null && !top.is('C')) {
				return false;
			}
			z = Math.max(z, map.getStackHeight(tile.x, tile.y));
		}
		item.x = x;
		item.y = y;
		item.z = z;
		item.rotation = (byte)rotation;
		return true;
	}
}

/*
 * Moves an item already in the room for a user with rights, then broadcasts the update; the 'S'
 * branch checks the spot on a map built without the item, any other item takes a wall position
 * string.
 */
package org.obrarix.sessions.handlers;

import java.util.Collection;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Moves an item (id, then x, y, rotation or the wall position); needs rights. */
public class MoveItemHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = RoomAdmin.roomWithRights(session);
		if (room == null) {
			return;
		}
		Item item = room.getItem(request.readInt());
		if (item == null) {
			return;
		}
		if (item.is('S')) {
			// the map without the item itself
			Collection<Item> others = room.getFloorItems();
			others.remove(item);
			// A fresh RoomMap over the other floor items keeps the item from blocking its own new
			// tiles.
			RoomMap map = new RoomMap(room.getModel());
			map.update(others);
			if (!PlaceItemHandler.moveTo(room, map, item, request.readInt(), request.readInt(), request.readInt())) {
				return;
			}
			// Only after moveTo has set x, y, z and rotation is the room's own map rebuilt.
			room.updateMap();
			response.init(EServerMessage.ObjectUpdate);
		} else {
			String wallPosition = request.readStr();
			// A wall position not starting with ":w=" is dropped without a reply.
			if (!wallPosition.startsWith(":w=")) {
				return;
			}
			item.wallPosition = wallPosition;
			response.init(EServerMessage.ItemUpdate);
		}
		item.update();
		response.appendObject(item);
		room.broadcast(response);
	}
}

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

/**
 * Moves or rotates an item in the room: item id, then x, y and rotation for a floor item or the
 * wall position for a wall item. Needs rights in the room.
 */
public class MoveItemHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = session.getRoomInstance();
		if (room == null || session.getRoomUser() == null || !session.getRoomUser().hasRoomRights) {
			return;
		}
		Item item = room.getItem(request.readInt());
		if (item == null) {
			return;
		}
		if (item.is('S')) {
			int x = request.readInt();
			int y = request.readInt();
			int rotation = request.readInt();
			// the item must not stand in its own way
			Collection<Item> others = room.getFloorItems();
			others.remove(item);
			RoomMap map = new RoomMap(room.getModel());
			map.update(others);
			Float z = PlaceItemHandler.getPlaceHeight(room, map, item, x, y, rotation);
			if (z == null) {
				return;
			}
			item.x = x;
			item.y = y;
			item.z = z;
			item.rotation = (byte)rotation;
			room.updateMap();
			response.init(EServerMessage.ObjectUpdate);
		} else {
			String wallPosition = request.readStr();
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

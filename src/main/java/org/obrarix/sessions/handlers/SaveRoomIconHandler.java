package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Saves a room's icon: room id, background, foreground, item count, then each item's position and
 * item. Stored in rooms.icon as "background|foreground|position,item;position,item".
 */
public class SaveRoomIconHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
		if (!RoomAdmin.mayChange(session, info)) {
			return;
		}
		StringBuilder icon = new StringBuilder();
		icon.append(request.readInt()).append('|').append(request.readInt()).append('|');
		int count = Math.min(request.readInt(), 10);
		for (int i = 0; i < count; i++) {
			icon.append(i > 0 ? ";" : "").append(request.readInt()).append(',').append(request.readInt());
		}
		info.icon = icon.toString();
		ObraRix.getInstance().getDb().execute("UPDATE rooms SET icon=? WHERE id=?", info.icon, roomId);

		response.init(EServerMessage.RoomIconUpdateResult);
		response.appendInt(roomId);
		session.send(response);
		RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);
		if (room != null) {
			response.init(EServerMessage.RoomInfoUpdated);
			response.appendInt(roomId);
			room.broadcast(response);
		}
	}
}

package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Changes the current room's event: category, name, description, tag count and tags. The room
 * sees the change.
 */
public class EditEventHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = session.getRoomInstance();
		if (room == null || !RoomAdmin.mayChange(session, room.getInfo())) {
			return;
		}
		int category = request.readInt();
		String name = RoomAdmin.checkName(request.readStr());
		String description = RoomAdmin.checkDescription(request.readStr());
		String tags = RoomAdmin.readTags(request);
		if (name == null) {
			return;
		}
		ObraRix.getInstance().getDb().execute(
				"UPDATE room_events SET name=?,description=?,category=?,tags=? WHERE room_id=?",
				name, description, category, tags, room.getInfo().id);
		RoomAdmin.broadcastEvent(room);
	}
}

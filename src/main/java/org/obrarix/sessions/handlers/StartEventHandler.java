package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;

/**
 * Starts an event in the current room: category, name, description, tag count and tags. It is
 * stored in room_events and shown to the room; a room holds one event at a time.
 */
public class StartEventHandler implements SessionMessageHandler {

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
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT 1 FROM room_events WHERE room_id=?", room.getInfo().id);
		boolean running = result.row();
		result.release();
		if (running) {
			return;
		}
		ObraRix.getInstance().getDb().execute(
				"INSERT INTO room_events(room_id,name,description,category,tags,started) VALUES (?,?,?,?,?,NOW())",
				room.getInfo().id, name, description, category, tags);
		RoomAdmin.broadcastEvent(room);
	}
}

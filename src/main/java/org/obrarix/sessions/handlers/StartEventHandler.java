/*
 * Starts an event in the room the session may change, but only when room_events has no row for
 * that room yet. RoomAdmin.saveEvent reads the event fields from the request and runs the insert.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Starts the current room's event (category, name, description, tags); one per room. */
public class StartEventHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = RoomAdmin.changeableRoom(session);
		// SELECT 1 yields 1 when the room already has an event, so only a result of 0 lets the
		// insert run.
		if (room != null && RoomAdmin.queryInt("SELECT 1 AS n FROM room_events WHERE room_id=?", room.getInfo().id) == 0) {
			RoomAdmin.saveEvent(room, request,
					"INSERT INTO room_events(name,description,category,tags,room_id,started) VALUES (?,?,?,?,?,NOW())");
		}
	}
}

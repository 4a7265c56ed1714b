/*
 * Updates the event of the room that RoomAdmin.changeableRoom returns for the session, through
 * RoomAdmin.saveEvent, with an UPDATE whose placeholders are name, description, category, tags and
 * room id. When no room comes back, nothing happens.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Changes the current room's event (category, name, description, tags); the room sees it. */
public class EditEventHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = RoomAdmin.changeableRoom(session);
		if (room != null) {
			RoomAdmin.saveEvent(room, request, "UPDATE room_events SET name=?,description=?,category=?,tags=? WHERE room_id=?");
		}
	}
}

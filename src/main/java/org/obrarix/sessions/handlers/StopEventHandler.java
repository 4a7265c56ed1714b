/*
 * Deletes the event row of the room the session may change, then lets RoomAdmin.broadcastEvent
 * tell the room.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Ends the current room's event; the room sees that there is none. */
public class StopEventHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = RoomAdmin.changeableRoom(session);
		if (room != null) {
			// The delete goes through the query queue, so it may not have reached the database yet
			// when broadcastEvent runs.
			ObraRix.getInstance().getDb().execute("DELETE FROM room_events WHERE room_id=?", room.getInfo().id);
			RoomAdmin.broadcastEvent(room);
		}
	}
}

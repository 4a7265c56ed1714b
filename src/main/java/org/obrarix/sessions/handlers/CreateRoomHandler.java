/*
 * Creates a guest room after three checks in turn: name, existing model, and room count. Each
 * failed check sends its own notice and creates nothing. On success the user gets the new id and
 * name.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Creates a guest room (name, model); a bad name or model or too many rooms gets a notice. */
public class CreateRoomHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		String name = RoomAdmin.checkName(request.readStr());
		// Both strings are read before any check.
		String model = request.readStr();
		if (name == null) {
			session.sendNotif("The room name must be 3 to 25 characters long.");
			return;
		}
		// A query result of 0 is taken to mean that no model has this name.
		if (RoomAdmin.queryInt("SELECT 1 AS n FROM room_models WHERE name=?", model) == 0) {
			session.sendNotif("This room layout does not exist.");
			return;
		}
		// The count is checked in a separate query before the insert, not in the same statement.
		if (CanCreateRoomHandler.countRooms(session.getUser().id) >= RoomAdmin.MAX_ROOMS_PER_USER) {
			session.sendNotif("You have too many rooms.");
			return;
		}
		int roomId = ObraRix.getInstance().getDb().executeReturnKey(
				"INSERT INTO rooms(owner_id,name,model) VALUES (?,?,?)", session.getUser().id, name, model);
		// If no valid key comes back, nothing is sent at all.
		if (roomId <= 0) {
			return;
		}
		response.init(EServerMessage.FlatCreated);
		response.appendInt(roomId);
		response.appendStr(name);
		session.send(response);
	}
}

package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;

/**
 * Creates a guest room for the user from the name and the model name the client sends. A bad
 * name, a model that doesn't exist or one room too many is refused with a notice.
 */
public class CreateRoomHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		String name = RoomAdmin.checkName(request.readStr());
		String model = request.readStr();
		if (name == null) {
			session.sendNotif("The room name must be 3 to 25 characters long.");
			return;
		}
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT name FROM room_models WHERE name=?", model);
		boolean modelExists = result.row();
		result.release();
		if (!modelExists) {
			session.sendNotif("This room layout does not exist.");
			return;
		}
		if (CanCreateRoomHandler.countRooms(session.getUser().id) >= RoomAdmin.MAX_ROOMS_PER_USER) {
			session.sendNotif("You have too many rooms.");
			return;
		}
		int roomId = ObraRix.getInstance().getDb().executeReturnKey(
				"INSERT INTO rooms(owner_id,name,model) VALUES (?,?,?)", session.getUser().id, name, model);
		if (roomId <= 0) {
			return;
		}
		response.init(EServerMessage.FlatCreated);
		response.appendInt(roomId);
		response.appendStr(name);
		session.send(response);
	}
}

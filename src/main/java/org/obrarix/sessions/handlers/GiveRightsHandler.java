package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Gives rights in the current room to a user in it (the user's id). The giver sees
 * FlatControllerAdded (room id, user id, name), the user becomes a controller.
 */
public class GiveRightsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int userId = request.readInt();
		RoomInstance room = session.getRoomInstance();
		if (room == null || !RoomAdmin.mayChange(session, room.getInfo())) {
			return;
		}
		RoomUser target = room.getRoomUserByUserId(userId);
		if (target == null || room.hasRights(userId)) {
			return;
		}
		room.addRights(userId);
		target.hasRoomRights = true;
		target.getSession().sendRoomPrivileges();

		response.init(EServerMessage.FlatControllerAdded);
		response.appendInt(room.getInfo().id);
		response.appendInt(userId);
		response.appendStr(target.getUser().username);
		session.send(response);
	}
}

/*
 * Grants room rights to a user present in the room, refreshes that user's unit and privileges, and
 * confirms only to the giver.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Gives rights in the current room to a user in it (user id); the giver sees FlatControllerAdded. */
public class GiveRightsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int userId = request.readInt();
		RoomInstance room = RoomAdmin.changeableRoom(session);
		RoomUser target = room != null ? room.getRoomUserByUserId(userId) : null;
		// changeableRoom yields a room only for the guest room's owner or a holder of
		// fuse_any_room_controller; room is dereferenced only when target is non-null, which needs
		// a room, and a user who already has rights gets nothing new.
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

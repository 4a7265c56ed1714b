package org.obrarix.sessions.handlers;

import java.util.Collection;
import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Sends the room's items and users, then puts the user in the room.
 */
public class GetRoomData3Handler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = session.getRoomInstance();
		if (room == null || session.getRoomUser() != null) {
			return;
		}
		Collection<Item> floorItems = room.getFloorItems();
		response.init(EServerMessage.FloorItems);
		response.appendInt(floorItems.size());
		for (Item item : floorItems) {
			response.appendObject(item);
		}
		session.send(response);

		Collection<Item> wallItems = room.getWallItems();
		response.init(EServerMessage.WallItems);
		response.appendInt(wallItems.size());
		for (Item item : wallItems) {
			response.appendObject(item);
		}
		session.send(response);

		List<RoomUser> users = room.getRoomUsers();
		response.init(EServerMessage.Users);
		response.appendInt(users.size());
		for (RoomUser user : users) {
			response.appendObject(user);
		}
		session.send(response);

		response.init(EServerMessage.UserUpdate);
		response.appendInt(users.size());
		for (RoomUser user : users) {
			user.appendStatusString(response);
		}
		session.send(response);

		if (session.enterRoom()) {
			session.sendRoomPrivileges();
		}
	}
}

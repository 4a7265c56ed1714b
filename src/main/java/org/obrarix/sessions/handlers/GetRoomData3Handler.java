/*
 * Completes room entry for a session that has a room instance but no room user yet. It first makes
 * sure the instance is the one RoomManager holds now. It then sends the floor items, wall items,
 * users and their statuses. Only after that does it enter the room, and room privileges are sent
 * only if entering succeeds.
 */
package org.obrarix.sessions.handlers;

import java.util.Collection;
import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.SerializableObject;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the room's items and users, then puts the user in the room. */
public class GetRoomData3Handler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = session.getRoomInstance();
		// A session that already has a room user has finished entering, so a repeated request is
		// ignored.
		if (room == null || session.getRoomUser() != null) {
			return;
		}
		// the room may have been unloaded since 391: the user enters the instance RoomManager holds
		if (RoomManager.getInstance().getRoomInstance(room.getInfo().id, true) != room) {
			session.goToRoom(room.getInfo().id);
			// goToRoom changes the session's instance, so it is read again before anything is
			// sent.
			room = session.getRoomInstance();
		}
		sendAll(session, response, EServerMessage.FloorItems, room.getFloorItems());
		sendAll(session, response, EServerMessage.WallItems, room.getWallItems());
		List<RoomUser> users = room.getRoomUsers();
		sendAll(session, response, EServerMessage.Users, users);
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

	/**
	 * Writes one message holding the count and then each object's serialization, sends it, and
	 * leaves the response free for the next init.
	 */
	private static void sendAll(Session session, ServerMessage response, int id, Collection<? extends SerializableObject> objects) {
		response.init(id);
		response.appendInt(objects.size());
		for (SerializableObject object : objects) {
			response.appendObject(object);
		}
		session.send(response);
	}
}

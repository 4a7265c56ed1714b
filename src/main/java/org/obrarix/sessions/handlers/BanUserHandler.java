package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** The room's owner kicks a user (user id) and bans the user from the room for good (room_bans). */
public class BanUserHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser target = RoomAdmin.kickableTarget(session, request.readInt());
		RoomInstance room = RoomAdmin.changeableRoom(session);
		if (target == null || room == null) {
			return;
		}
		ObraRix.getInstance().getDb().execute("REPLACE INTO room_bans(room_id,user_id,expires) VALUES (?,?,NULL)",
				room.getInfo().id, target.getUser().id);
		target.getSession().kickFromRoom(null);
	}
}

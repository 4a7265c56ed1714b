package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * The room's owner bans a user (the user's id) from the room: the user is kicked and kept out
 * (room_bans) for good. The room's owner and users who control any room can't be banned.
 */
public class BanUserHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser target = RoomAdmin.kickableTarget(session, request.readInt());
		RoomInstance room = session.getRoomInstance();
		if (target == null || !RoomAdmin.mayChange(session, room.getInfo())) {
			return;
		}
		ObraRix.getInstance().getDb().execute("REPLACE INTO room_bans(room_id,user_id,expires) VALUES (?,?,NULL)",
				room.getInfo().id, target.getUser().id);
		target.getSession().kickFromRoom(null);
	}
}

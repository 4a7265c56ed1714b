package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** A user with rights kicks a user (user id); owners and room controllers can't be kicked. */
public class KickUserHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser target = RoomAdmin.kickableTarget(session, request.readInt());
		if (target != null && session.getRoomUser().hasRoomRights) {
			target.getSession().kickFromRoom(null);
		}
	}
}

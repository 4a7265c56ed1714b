package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Removes a bot or pet (a unit without a session) by virtual id; needs rights. */
public class KickBotHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = RoomAdmin.roomWithRights(session);
		RoomUser bot = room != null ? room.getRoomUserByVirtualId(request.readInt()) : null;
		if (bot != null && bot.getSession() == null) {
			room.removeUnit(bot);
		}
	}
}

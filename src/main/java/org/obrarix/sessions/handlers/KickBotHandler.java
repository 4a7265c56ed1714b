package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Removes a bot or pet (a room unit without a session) from the room: its virtual id. Needs
 * rights in the room.
 */
public class KickBotHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user == null || !user.hasRoomRights) {
			return;
		}
		RoomUser bot = user.room.getRoomUserByVirtualId(request.readInt());
		if (bot != null && bot.getSession() == null) {
			user.room.removeUnit(bot);
		}
	}
}

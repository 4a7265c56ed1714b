package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Takes the look of another user in the room (virtual id); it is saved and shown to the room. */
public class SetLookTransferHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		RoomUser other = user != null ? user.room.getRoomUserByVirtualId(request.readInt()) : null;
		if (other == null || other.getSession() == null || other == user) {
			return;
		}
		session.getUser().figure = other.getUser().figure;
		session.getUser().gender = other.getUser().gender;
		UpdateLookHandler.saveLook(session, response);
	}
}

package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Sends one room's info: the room id. The reply is whether the user is in that room, then the room
 * as in room lists; an unknown room gets NoSuchFlat.
 */
public class GetRoomInfoHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
		if (info == null) {
			response.init(EServerMessage.NoSuchFlat);
			session.send(response);
			return;
		}
		response.init(EServerMessage.GetGuestRoomResult);
		response.appendBool(session.inRoom() && session.getRoomInstance().getInfo().id == roomId);
		RoomNavigator.serializeRoom(response, info, null, null);
		session.send(response);
	}
}

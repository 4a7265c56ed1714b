/*
 * Looks up a room by id and replies NoSuchFlat with no body when it is unknown. Otherwise it sends
 * whether the session is in that room, followed by the room in RoomNavigator's list format without
 * event text.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends a room (id): whether the user is in it, then the room as in lists; else NoSuchFlat. */
public class GetRoomInfoHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
		if (info == null) {
			response.init(EServerMessage.NoSuchFlat);
		} else {
			response.init(EServerMessage.GetGuestRoomResult);
			// The && short-circuit skips getRoomInstance for a session that is not in a room.
			response.appendBool(session.inRoom() && session.getRoomInstance().getInfo().id == roomId);
			RoomNavigator.serializeRoom(response, info, null, null);
		}
		session.send(response);
	}
}

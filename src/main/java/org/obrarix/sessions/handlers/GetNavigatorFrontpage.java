/*
 * Loads the rooms with owner id 0, ordered by id, and sends them as the navigator front page: a
 * count, then each room in RoomNavigator's list format.
 */
package org.obrarix.sessions.handlers;

import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the navigator's front page: the public rooms as in room lists. */
public class GetNavigatorFrontpage implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		List<RoomInfo> rooms = RoomNavigator.getRooms("WHERE r.owner_id=0 ORDER BY r.id");
		response.init(EServerMessage.NavigatorFrontPageResult);
		response.appendInt(rooms.size());
		for (RoomInfo info : rooms) {
			// The event name and description are null because these rooms are listed without event
			// text.
			RoomNavigator.serializeRoom(response, info, null, null);
		}
		session.send(response);
	}
}

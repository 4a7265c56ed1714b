package org.obrarix.sessions.handlers;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Lists the guest rooms with the most users: the category id, -1 for all categories.
 */
public class GetPopularRoomsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int category = request.readInt();
		List<RoomInfo> rooms = new ArrayList<RoomInfo>();
		for (RoomInfo info : RoomNavigator.getInstance().getPopularRooms()) {
			if (category == -1 || info.category == category) {
				rooms.add(info);
			}
		}
		RoomNavigator.serializeSearchResult(response, request.msgId, Integer.toString(category), rooms);
		session.send(response);
	}
}

/*
 * Filters RoomNavigator's popular rooms by the requested category and sends them as a search
 * result, echoing the category as the search string.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Lists the guest rooms with the most users: the category id, -1 for all categories. */
public class GetPopularRoomsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int category = request.readInt();
		RoomNavigator.serializeSearchResult(response, request.msgId, Integer.toString(category), RoomNavigator.getInstance()
				.getPopularRooms().stream().filter(info -> category == -1 || info.category == category).toList());
		session.send(response);
	}
}

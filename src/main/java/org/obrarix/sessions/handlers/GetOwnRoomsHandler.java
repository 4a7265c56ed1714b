/*
 * Queries the rooms owned by the session's user, sorted by name, and sends them as a search result
 * with the request's message id and an empty search string.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Lists the user's own rooms. */
public class GetOwnRoomsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomNavigator.serializeSearchResult(response, request.msgId, "",
				RoomNavigator.getRooms("WHERE r.owner_id=? ORDER BY r.name", session.getUser().id));
		session.send(response);
	}
}

/*
 * Finds rooms whose owner id is not 0 by a substring of the name or the exact owner username,
 * busiest first, and replies in both cases, with an empty list for blank text.
 */
package org.obrarix.sessions.handlers;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Searches guest rooms by part of the name or by the owner's name; empty text finds nothing. */
public class PerformSearchHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		String text = request.readStr().trim();
		List<RoomInfo> rooms = text.isEmpty() ? new ArrayList<>()
				: RoomNavigator.getRooms("WHERE r.owner_id<>0 AND (r.name LIKE ? OR u.username=?) ORDER BY r.users_now DESC", "%" + text + "%", text);
		RoomNavigator.serializeSearchResult(response, request.msgId, text, rooms);
		session.send(response);
	}
}

/*
 * Finds rooms whose owner id is not 0 and whose tag list holds the given tag, busiest first, and
 * sends them as a search result that echoes the request's message id.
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

/** Searches guest rooms by a tag; an empty tag finds nothing. */
public class PerformSearch2Handler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		String tag = request.readStr().trim();
		List<RoomInfo> rooms = tag.isEmpty() ? new ArrayList<>()
				: RoomNavigator.getRooms("WHERE r.owner_id<>0 AND FIND_IN_SET(?,REPLACE(r.tags,' ',''))>0 ORDER BY r.users_now DESC", tag);
		RoomNavigator.serializeSearchResult(response, request.msgId, tag, rooms);
		session.send(response);
	}
}

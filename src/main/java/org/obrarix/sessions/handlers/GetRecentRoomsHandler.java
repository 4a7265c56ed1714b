/*
 * Lists the rooms the user has visited, leaving out rooms with owner 0, latest visit first. The
 * joined subquery reduces room_visits to one row per room with its MAX(visited), so a room visited
 * many times appears once.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Lists the guest rooms that the user entered last, the latest first. */
public class GetRecentRoomsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomNavigator.serializeSearchResult(response, request.msgId, "", RoomNavigator.getRooms(
				"JOIN (SELECT room_id,MAX(visited) AS last FROM room_visits WHERE user_id=? GROUP BY room_id) v ON v.room_id=r.id"
				+ " WHERE r.owner_id<>0 ORDER BY v.last DESC", session.getUser().id));
		session.send(response);
	}
}

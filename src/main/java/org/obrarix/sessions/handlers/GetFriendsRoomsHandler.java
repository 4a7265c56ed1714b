/*
 * Lists rooms whose owner is one of the user's friends, busiest first, using
 * RoomNavigator.FRIENDS_QUERY as a subquery; the user id is passed twice for that query's
 * parameters.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Lists the guest rooms that the user's friends own. */
public class GetFriendsRoomsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int userId = session.getUser().id;
		RoomNavigator.serializeSearchResult(response, request.msgId, "",
				RoomNavigator.getRooms("WHERE r.owner_id IN (" + RoomNavigator.FRIENDS_QUERY + ") ORDER BY r.users_now DESC", userId, userId));
		session.send(response);
	}
}

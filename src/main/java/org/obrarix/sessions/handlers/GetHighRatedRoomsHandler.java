/*
 * Sends RoomNavigator's high-rated room list as a search result, echoing the request's message id
 * with an empty search string and no filtering here.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Lists the guest rooms with the best score. */
public class GetHighRatedRoomsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomNavigator.serializeSearchResult(response, request.msgId, "", RoomNavigator.getInstance().getHighRatedRooms());
		session.send(response);
	}
}

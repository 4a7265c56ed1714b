/*
 * Scans the loaded room instances, not the database, and keeps each guest room where at least one
 * present session belongs to a friend of the user. The kept rooms are sent as a search result.
 */
package org.obrarix.sessions.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Lists the loaded guest rooms that one of the user's friends is in. */
public class GetRoomsWithFriendsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// Friend ids are fetched once into a set, so checking each room's sessions is a set lookup
		// rather than another query.
		Set<Integer> friends = RoomNavigator.getFriendIds(session.getUser().id);
		List<RoomInfo> rooms = new ArrayList<>();
		for (RoomInstance room : RoomManager.getInstance().getInstances()) {
			if (room.getInfo().isGuestRoom() && room.getSessions().stream().anyMatch(other -> friends.contains(other.getUser().id))) {
				rooms.add(room.getInfo());
			}
		}
		RoomNavigator.serializeSearchResult(response, request.msgId, "", rooms);
		session.send(response);
	}
}

/*
 * Builds a room search result from room_events. Rows are read newest start first and capped at
 * RoomNavigator.MAX_RESULTS. Each row whose room id still resolves to a RoomInfo is serialized
 * together with the event's name and description.
 */
package org.obrarix.sessions.handlers;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;

/** Lists the rooms with a running event, latest first, for a category id (-1 for all). */
public class GetEventsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int category = request.readInt();
		List<RoomInfo> rooms = new ArrayList<>();
		List<String[]> events = new ArrayList<>();
		// The category is bound twice: with -1 the first test matches every row, and with any
		// other value only rows of that category pass.
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT room_id,name,description FROM room_events WHERE ?=-1 OR category=? ORDER BY started DESC LIMIT " + RoomNavigator.MAX_RESULTS, category, category);
		while (result.row()) {
			RoomInfo info = RoomManager.getInstance().getRoomInfo(result.getInt("room_id"));
			// Rows whose room no longer resolves are skipped, so the list can be shorter than the
			// limit; rooms and events are added together and stay index-aligned.
			if (info != null) {
				rooms.add(info);
				events.add(new String[] { result.getString("name"), result.getString("description") });
			}
		}
		result.release();
		response.init(EServerMessage.GuestRoomSearchResult);
		response.appendInt(request.msgId);
		response.appendStr(Integer.toString(category));
		response.appendInt(rooms.size());
		for (int i = 0; i < rooms.size(); i++) {
			RoomNavigator.serializeRoom(response, rooms.get(i), events.get(i)[0], events.get(i)[1]);
		}
		session.send(response);
	}
}

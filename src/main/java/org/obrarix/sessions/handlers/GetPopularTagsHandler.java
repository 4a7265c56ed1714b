/*
 * Sends RoomNavigator's popular tag map as a count, then one string and one int per entry, in the
 * map's iteration order.
 */
package org.obrarix.sessions.handlers;

import java.util.Map;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the most used room tags: the count, then each tag and its number of rooms. */
public class GetPopularTagsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		Map<String, Integer> tags = RoomNavigator.getInstance().getPopularTags();
		response.init(EServerMessage.PopularRoomTagsResult);
		// The count and the entries come from the same map reference, so three tags give 3
		// followed by three string/int pairs.
		response.appendInt(tags.size());
		for (Map.Entry<String, Integer> tag : tags.entrySet()) {
			response.appendStr(tag.getKey());
			response.appendInt(tag.getValue());
		}
		session.send(response);
	}
}

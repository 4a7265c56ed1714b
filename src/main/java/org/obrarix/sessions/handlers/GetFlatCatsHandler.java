/*
 * Filters the navigator's room categories to those whose minimum access level is at most the
 * user's role level, then sends the count followed by each category's id and name.
 */
package org.obrarix.sessions.handlers;

import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomNavigator.RoomCategory;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the room categories that the user's role may put rooms in. */
public class GetFlatCatsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int accessLevel = session.getUser().role.accessLevel;
		// With a role level of 1, for example, categories requiring 0 or 1 are kept and one
		// requiring 5 is dropped.
		List<RoomCategory> categories = RoomNavigator.getInstance().getCategories().stream().filter(c -> c.minAccessLevel <= accessLevel).toList();
		response.init(EServerMessage.UserFlatCats);
		response.appendInt(categories.size());
		for (RoomCategory category : categories) {
			response.appendInt(category.id);
			response.appendStr(category.name);
		}
		session.send(response);
	}
}

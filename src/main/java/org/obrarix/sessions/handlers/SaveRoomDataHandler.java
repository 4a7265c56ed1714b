/*
 * Applies a room settings form to a room. After RoomAdmin.mayChange admits the session, every
 * field is read in wire order and checked into a single error code. Only then are the values
 * copied into the cached RoomInfo and queued as one rooms update. Because all checks run before
 * anything is changed, a refused save leaves both the in-memory room and the row as they were.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.rooms.RoomNavigator.RoomCategory;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/**
 * Saves room settings: id, name, description, state (0 open, 1 doorbell, 3 password), password,
 * max users (10-50), category, tags, pets allowed. RoomSettingsSaveError (room id, then 1 name,
 * 2 state or password, 3 max users, 4 category) refuses a bad value.
 */
public class SaveRoomDataHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		// The room is looked up before the permission check, and mayChange gets the lookup result
		// as is, so an unknown id is left to mayChange.
		RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
		if (!RoomAdmin.mayChange(session, info)) {
			return;
		}
		// Every field is read even when an earlier one will fail a check, because the reads must
		// follow the client's field order.
		String name = RoomAdmin.checkName(request.readStr());
		String description = RoomAdmin.checkDescription(request.readStr());
		int state = request.readInt();
		String password = SecurityUtil.filterStr(request.readStr());
		int usersMax = request.readInt();
		int category = request.readInt();
		String tags = RoomAdmin.readTags(request);
		boolean allowPets = request.readBool();
		// Only the first failing check is reported, in the order name, state or password, max
		// users, category. For example, state 3 with an empty password gives 2, state 2 also gives
		// 2, and state 0 with usersMax 60 gives 3.
		int error = name == null ? 1
				: (state != 0 && state != 1 && state != 3) || (state == 3 && password.isEmpty()) ? 2
				: usersMax < 10 || usersMax > 50 ? 3
				: !this.mayUseCategory(session, category) ? 4 : 0;
		if (error != 0) {
			response.init(EServerMessage.RoomSettingsSaveError);
			response.appendInt(roomId);
			response.appendInt(error);
			session.send(response);
			return;
		}
		// The fields are assigned only when error is 0, so the byte cast is lossless because state
		// is 0, 1 or 3 here.
		info.name = name;
		info.description = description;
		info.state = (byte) state;
		info.password = password;
		info.usersMax = usersMax;
		info.category = category;
		info.tags = tags;
		info.allowPets = allowPets;
		// execute queues the write, so the row can lag the RoomInfo for a moment; query() flushes
		// the queue before it reads.
		ObraRix.getInstance().getDb().execute(
				"UPDATE rooms SET name=?,description=?,state=?,password=?,users_max=?,category=?,tags=?,allow_pets=? WHERE id=?",
				name, description, state, password, usersMax, category, tags, allowPets, roomId);
		RoomAdmin.roomSaved(session, response, EServerMessage.RoomSettingsSaved, roomId);
	}

	/**
	 * Scans the navigator categories for the id. An unknown id returns false, which gives error 4.
	 * A known id passes when the category's minAccessLevel is at most the user's access level, so
	 * min 5 with level 3 is refused.
	 */
	private boolean mayUseCategory(Session session, int categoryId) {
		for (RoomCategory category : RoomNavigator.getInstance().getCategories()) {
			if (category.id == categoryId) {
				return category.minAccessLevel <= session.getUser().role.accessLevel;
			}
		}
		return false;
	}
}

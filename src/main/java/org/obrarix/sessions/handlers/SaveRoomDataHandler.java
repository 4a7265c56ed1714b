package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.rooms.RoomNavigator.RoomCategory;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/**
 * Saves a room's settings: room id, name, description, state (0 open, 1 doorbell, 3 password),
 * password, max users (10 to 50), category, tag count and tags, whether pets are allowed. A bad
 * value is refused with RoomSettingsSaveError (room id, then 1 name, 2 state or password, 3 max
 * users, 4 category).
 */
public class SaveRoomDataHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
		if (!RoomAdmin.mayChange(session, info)) {
			return;
		}
		String name = RoomAdmin.checkName(request.readStr());
		String description = RoomAdmin.checkDescription(request.readStr());
		int state = request.readInt();
		String password = SecurityUtil.filterStr(request.readStr());
		int usersMax = request.readInt();
		int category = request.readInt();
		String tags = RoomAdmin.readTags(request);
		boolean allowPets = request.readBool();

		int error = 0;
		if (name == null) {
			error = 1;
		} else if ((state != 0 && state != 1 && state != 3) || (state == 3 && password.isEmpty())) {
			error = 2;
		} else if (usersMax < 10 || usersMax > 50) {
			error = 3;
		} else if (!this.mayUseCategory(session, category)) {
			error = 4;
		}
		if (error != 0) {
			response.init(EServerMessage.RoomSettingsSaveError);
			response.appendInt(roomId);
			response.appendInt(error);
			session.send(response);
			return;
		}

		info.name = name;
		info.description = description;
		info.state = (byte) state;
		info.password = password;
		info.usersMax = usersMax;
		info.category = category;
		info.tags = tags;
		info.allowPets = allowPets;
		ObraRix.getInstance().getDb().execute(
				"UPDATE rooms SET name=?,description=?,state=?,password=?,users_max=?,category=?,tags=?,allow_pets=? WHERE id=?",
				name, description, state, password, usersMax, category, tags, allowPets, roomId);

		response.init(EServerMessage.RoomSettingsSaved);
		response.appendInt(roomId);
		session.send(response);
		RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);
		if (room != null) {
			response.init(EServerMessage.RoomInfoUpdated);
			response.appendInt(roomId);
			room.broadcast(response);
		}
	}

	private boolean mayUseCategory(Session session, int categoryId) {
		for (RoomCategory category : RoomNavigator.getInstance().getCategories()) {
			if (category.id == categoryId) {
				return category.minAccessLevel <= session.getUser().role.accessLevel;
			}
		}
		return false;
	}
}

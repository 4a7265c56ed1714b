package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.util.SecurityUtil;

/**
 * What the room admin handlers share: who may change a room, room names, tags, taking rights, and
 * the room event message.
 */
final class RoomAdmin {

	/** The most guest rooms one user may own. */
	static final int MAX_ROOMS_PER_USER = 25;

	private RoomAdmin() { }

	/**
	 * @return whether the session's user owns the guest room or has the right to control any room
	 */
	static boolean mayChange(Session session, RoomInfo info) {
		return info != null && info.isGuestRoom()
				&& (info.ownerId == session.getUser().id || session.getUser().role.hasRight("fuse_any_room_controller"));
	}

	/**
	 * @return the filtered, trimmed name, or null when it is not 3 to 25 characters long
	 */
	static String checkName(String name) {
		name = SecurityUtil.filterStr(name).trim();
		return (name.length() < 3 || name.length() > 25) ? null : name;
	}

	/**
	 * @return the filtered, trimmed description, cut to 255 characters
	 */
	static String checkDescription(String description) {
		description = SecurityUtil.filterStr(description).trim();
		return description.length() > 255 ? description.substring(0, 255) : description;
	}

	/**
	 * Reads a count, then that many tags; keeps at most two of them.
	 * @return the tags, separated by commas
	 */
	static String readTags(ClientMessage request) {
		int count = request.readInt();
		StringBuilder tags = new StringBuilder();
		for (int i = 0; i < count; i++) {
			String tag = SecurityUtil.filterStr(request.readStr()).replace(",", "").trim().toLowerCase();
			if (i < 2 && !tag.isEmpty() && tag.length() <= 20) {
				tags.append(tags.length() > 0 ? "," : "").append(tag);
			}
		}
		return tags.toString();
	}

	/**
	 * Takes the user's rights in the room. The taker sees FlatControllerRemoved (room id, user id);
	 * the user, when in the room and not a controller by owning it or by role, stops being one.
	 */
	static void takeRights(Session session, RoomInstance room, int userId) {
		if (!room.getRights().contains(userId)) {
			return;
		}
		room.removeRights(userId);
		RoomUser target = room.getRoomUserByUserId(userId);
		if (target != null && !target.hasRoomOwner && !target.getUser().role.hasRight("fuse_any_room_controller")) {
			target.hasRoomRights = false;
			target.getSession().send(new ServerMessage(EServerMessage.YouAreNotController));
		}
		ServerMessage msg = new ServerMessage(EServerMessage.FlatControllerRemoved);
		msg.appendInt(room.getInfo().id);
		msg.appendInt(userId);
		session.send(msg);
	}

	/**
	 * @return the user in the session's room that the session may kick or ban, or null when there
	 *         is none, or it is the room's owner or a user who controls any room
	 */
	static RoomUser kickableTarget(Session session, int userId) {
		RoomInstance room = session.getRoomInstance();
		if (room == null || session.getRoomUser() == null) {
			return null;
		}
		RoomUser target = room.getRoomUserByUserId(userId);
		if (target == null || target.hasRoomOwner || target.getUser().role.hasRight("fuse_any_room_controller")) {
			return null;
		}
		return target;
	}

	/**
	 * Shows the room's event (from room_events) to everyone in the room: owner id, owner name, room
	 * id, category, name, description, start time (hours:minutes), tags; "-1" when there is none.
	 */
	static void broadcastEvent(RoomInstance room) {
		ServerMessage msg = new ServerMessage(EServerMessage.RoomEvent);
		DatabaseResult result = ObraRix.getInstance().getDb().query(
				"SELECT name,description,category,tags,DATE_FORMAT(started,'%H:%i') AS started FROM room_events WHERE room_id=?", room.getInfo().id);
		if (result.row()) {
			RoomInfo info = room.getInfo();
			msg.appendStr(Integer.toString(info.ownerId));
			msg.appendStr(info.ownerName);
			msg.appendStr(Integer.toString(info.id));
			msg.appendInt(result.getInt("category"));
			msg.appendStr(result.getString("name"));
			msg.appendStr(result.getString("description"));
			msg.appendStr(result.getString("started"));
			String tags = result.getString("tags");
			String[] list = tags.isEmpty() ? new String[0] : tags.split(",");
			msg.appendInt(list.length);
			for (String tag : list) {
				msg.appendStr(tag);
			}
		} else {
			msg.appendStr("-1");
		}
		result.release();
		room.broadcast(msg);
	}
}

package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.util.SecurityUtil;

/** What the handlers share: permissions, names, tags, rights, events, queries. */
final class RoomAdmin {

	static final int MAX_ROOMS_PER_USER = 25;

	/** Owners of the guest room and users who control any room may change it. */
	static boolean mayChange(Session session, RoomInfo info) {
		return info != null && info.isGuestRoom()
				&& (info.ownerId == session.getUser().id || session.getUser().role.hasRight("fuse_any_room_controller"));
	}

	static RoomInstance changeableRoom(Session session) {
		RoomInstance room = session.getRoomInstance();
		return room != null && mayChange(session, room.getInfo()) ? room : null;
	}

	static RoomInstance roomWithRights(Session session) {
		RoomUser user = session.getRoomUser();
		return user != null && user.hasRoomRights ? session.getRoomInstance() : null;
	}

	/** @return the filtered, trimmed name, or null when it is not 3 to 25 characters long */
	static String checkName(String name) {
		name = SecurityUtil.filterStr(name).trim();
		return (name.length() < 3 || name.length() > 25) ? null : name;
	}

	static String checkDescription(String description) {
		description = SecurityUtil.filterStr(description).trim();
		return description.length() > 255 ? description.substring(0, 255) : description;
	}

	/** Reads a count and that many tags; keeps two, comma separated. */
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

	static void appendTags(ServerMessage msg, String tags) {
		String[] list = tags.isEmpty() ? new String[0] : tags.split(",");
		msg.appendInt(list.length);
		for (String tag : list) {
			msg.appendStr(tag);
		}
	}

	/** Takes rights; the user stops being a controller unless owner or by role. The taker sees FlatControllerRemoved. */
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

	/** @return the user in the session's room, unless its owner or one who controls any room */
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

	/** Reads an event (category, name, description, tags) and runs sql with those and the room id. */
	static void saveEvent(RoomInstance room, ClientMessage request, String sql) {
		int category = request.readInt();
		String name = checkName(request.readStr());
		String description = checkDescription(request.readStr());
		String tags = readTags(request);
		if (name != null) {
			ObraRix.getInstance().getDb().execute(sql, name, description, category, tags, room.getInfo().id);
			broadcastEvent(room);
		}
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
			appendTags(msg, result.getString("tags"));
		} else {
			msg.appendStr("-1");
		}
		result.release();
		room.broadcast(msg);
	}

	/** Answers reply (room id); a loaded room sees RoomInfoUpdated. */
	static void roomSaved(Session session, ServerMessage response, int reply, int roomId) {
		response.init(reply);
		response.appendInt(roomId);
		session.send(response);
		RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);
		if (room != null) {
			response.init(EServerMessage.RoomInfoUpdated);
			response.appendInt(roomId);
			room.broadcast(response);
		}
	}

	/** @return the int column n of the query's first row, 0 when there is none */
	static int queryInt(String sql, Object... params) {
		DatabaseResult result = ObraRix.getInstance().getDb().query(sql, params);
		int n = result.row() ? result.getInt("n") : 0;
		result.release();
		return n;
	}

	static void sendToRoomOrUser(Session session, ServerMessage msg) {
		if (session.getRoomUser() != null) {
			session.getRoomInstance().broadcast(msg);
		} else {
			session.send(msg);
		}
	}
}

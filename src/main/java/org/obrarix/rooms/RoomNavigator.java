/*
 * Serves navigator data: room categories read from room_categories, and three cached lists rebuilt
 * by refresh, namely busy rooms by current users, rated rooms by score and the most used tags.
 * reload reads the categories and refreshes the lists. On its first call it also starts a daemon
 * thread that refreshes them every refreshMinutes minutes, if that value is above 0. Static
 * helpers run room searches capped at MAX_RESULTS, collect friend ids and write rooms into
 * search-result messages. createInstance must run before getInstance returns anything but null.
 */
package org.obrarix.rooms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.storage.DatabaseResult;

/** Room categories and cached room lists, refreshed every few minutes. */
public final class RoomNavigator {

	public static final class RoomCategory {
		public int id;
		public int parentId;
		public String name;
		public int minAccessLevel;
	}

	public static final int MAX_RESULTS = 50;

	/**
	 * Buddy rows can point either way, so both directions are selected; UNION merges them and
	 * drops duplicates, and the second part's column takes the alias id from the first.
	 */
	public static final String FRIENDS_QUERY = "SELECT user2_id AS id FROM user_imbuddies WHERE user_id=? AND accepted=1 UNION SELECT user_id FROM user_imbuddies WHERE user2_id=? AND accepted=1";

	private static RoomNavigator instance;

	private final int refreshMinutes;
	private final List<RoomCategory> categories = new ArrayList<RoomCategory>();
	private Thread refresher;
	/**
	 * refresh replaces the cached lists whole and never changes them in place; volatile makes a
	 * reader see either the old list or the new one.
	 */
	private volatile List<RoomInfo> popularRooms = new ArrayList<RoomInfo>();
	private volatile List<RoomInfo> highRatedRooms = new ArrayList<RoomInfo>();
	private volatile Map<String, Integer> popularTags = new LinkedHashMap<String, Integer>();

	private RoomNavigator(int refreshMinutes) {
		this.refreshMinutes = refreshMinutes;
	}

	public void reload() {
		synchronized (this.categories) {
			this.categories.clear();
			DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM room_categories ORDER BY id");
			while (result.row()) {
				RoomCategory category = new RoomCategory();
				category.id = result.getInt("id");
				category.parentId = result.getInt("parent_id");
				category.name = result.getString("name");
				category.minAccessLevel = result.getInt("min_access_level");
				this.categories.add(category);
			}
			result.release();
			Logger.getInstance().info("RoomNavigator", String.format("Reloaded %d room categories.", this.categories.size()));
		}
		this.refresh();
		// Later reloads refresh at once but start no second thread; 60000L keeps the sleep in long
		// arithmetic, e.g. 5 minutes gives 300000 ms.
		if (this.refresher == null && this.refreshMinutes > 0) {
			this.refresher = new Thread(() -> {
				while (true) {
					try {
						Thread.sleep(this.refreshMinutes * 60000L);
					} catch (InterruptedException ex) {
						return;
					}
					this.refresh();
				}
			}, "NavigatorRefresh");
			this.refresher.setDaemon(true);
			this.refresher.start();
		}
	}

	public void refresh() {
		// Rooms with owner_id 0 are left out of both lists, and each list holds at most
		// MAX_RESULTS rooms.
		this.popularRooms = getRooms("WHERE r.owner_id<>0 AND r.users_now>0 ORDER BY r.users_now DESC");
		this.highRatedRooms = getRooms("WHERE r.owner_id<>0 AND r.score>0 ORDER BY r.score DESC");
		Map<String, Integer> counts = new HashMap<String, Integer>();
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT tags FROM rooms WHERE owner_id<>0 AND tags<>''");
		while (result.row()) {
			for (String tag : result.getString("tags").split(",")) {
				if (!tag.trim().isEmpty()) {
					// Tags are trimmed and lowercased before counting, so rows "Fun, music" and
					// "fun" give fun 2 and music 1.
					counts.merge(tag.trim().toLowerCase(), 1, Integer::sum);
				}
			}
		}
		result.release();
		List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
		// Higher counts come first, and equal counts go in alphabetical order; only the top
		// MAX_RESULTS are kept, in that order.
		sorted.sort((a, b) -> (a.getValue().equals(b.getValue())) ? a.getKey().compareTo(b.getKey()) : b.getValue() - a.getValue());
		Map<String, Integer> tags = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, Integer> tag : sorted.subList(0, Math.min(MAX_RESULTS, sorted.size()))) {
			tags.put(tag.getKey(), tag.getValue());
		}
		this.popularTags = tags;
	}

	public List<RoomInfo> getPopularRooms() {
		return this.popularRooms;
	}

	public List<RoomInfo> getHighRatedRooms() {
		return this.highRatedRooms;
	}

	public Map<String, Integer> getPopularTags() {
		return this.popularTags;
	}

	public static List<RoomInfo> getRooms(String condition, Object... params) {
		List<RoomInfo> rooms = new ArrayList<RoomInfo>();
		// The condition text is joined into the query and LIMIT is added after it, so it must fit
		// between the joined tables and a LIMIT, e.g. a WHERE and an ORDER BY; its placeholders
		// take their values from params.
		DatabaseResult result = ObraRix.getInstance().getDb().query(RoomManager.ROOM_QUERY + " " + condition + " LIMIT " + MAX_RESULTS, params);
		while (result.row()) {
			rooms.add(RoomInfo.parse(result));
		}
		result.release();
		return rooms;
	}

	public static Set<Integer> getFriendIds(int userId) {
		Set<Integer> friends = new HashSet<Integer>();
		// userId is passed twice, once for each placeholder in the two halves of the union.
		DatabaseResult result = ObraRix.getInstance().getDb().query(FRIENDS_QUERY, userId, userId);
		while (result.row()) {
			friends.add(result.getInt("id"));
		}
		result.release();
		return friends;
	}

	public static void serializeSearchResult(ServerMessage msg, int requestId, String searchText, List<RoomInfo> rooms) {
		// init clears any earlier content, so msg can be reused; the room count is written before
		// the rooms.
		msg.init(EServerMessage.GuestRoomSearchResult);
		msg.appendInt(requestId);
		msg.appendStr(searchText);
		msg.appendInt(rooms.size());
		for (RoomInfo info : rooms) {
			serializeRoom(msg, info, null, null);
		}
	}

	public static void serializeRoom(ServerMessage msg, RoomInfo info, String eventName, String eventDescription) {
		// A loaded room's instance info is written in place of the passed one.
		RoomInstance room = RoomManager.getInstance().getRoomInstance(info.id, false);
		if (room != null) {
			info = room.getInfo();
		}
		List<String> tags = new ArrayList<String>();
		// Tags come from one comma-separated field; blank entries are dropped so the count written
		// below matches the strings that follow.
		for (String tag : info.tags.split(",")) {
			if (!tag.trim().isEmpty()) {
				tags.add(tag.trim());
			}
		}
		msg.appendInt(info.id);
		// An event replaces the room's name and description and sets this flag; the field order is
		// the message layout, so reordering shifts what each position means.
		msg.appendBool(eventName != null);
		msg.appendStr((eventName != null) ? eventName : info.name);
		msg.appendStr(info.ownerName);
		msg.appendInt(info.state);
		msg.appendInt(info.usersNow);
		msg.appendInt(info.usersMax);
		msg.appendStr((eventName != null) ? eventDescription : info.description);
		msg.appendInt(info.category);
		msg.appendInt(info.score);
		msg.appendInt(tags.size());
		for (String tag : tags) {
			msg.appendStr(tag);
		}
		msg.appendStr(info.icon);
	}

	public List<RoomCategory> getCategories() {
		synchronized (this.categories) {
			// Returns a copy, so callers can keep it while reload clears and refills the list.
			return new ArrayList<RoomCategory>(this.categories);
		}
	}

	public static RoomNavigator getInstance() {
		return instance;
	}

	public static void createInstance(int refreshMinutes) {
		instance = new RoomNavigator(refreshMinutes);
	}
}

/*
 * Runs one loaded room: its units keyed by virtual id, floor and wall items, the tile map and the
 * set of users with rights. The constructor sorts items into the wall map (flag 'I') or the floor
 * map, builds the map from floor items only and loads rights from room_rights. Sessions join
 * through addSession, which places them at the door and broadcasts them. Each cycle call moves
 * units one path step, pulses and saves items, then broadcasts one batched UserUpdate. The users
 * lock also guards virtualIdCounter, and the floorItems lock guards both item maps.
 */
package org.obrarix.rooms.instances;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.obrarix.ObraRix;
import org.obrarix.items.Item;
import org.obrarix.modules.ModuleResource;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.pathfinding.Pathfinder;
import org.obrarix.rooms.pathfinding.PathfinderNode;
import org.obrarix.rooms.pathfinding.RotationCalculator;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

/** A loaded room: its units, items and map. */
public final class RoomInstance extends ModuleResource {

	private final RoomInfo info;
	private final RoomModel model;
	private final RoomMap map;
	/**
	 * Insertion order is kept, so snapshots, broadcasts and the first-match lookups all go in join
	 * order.
	 */
	private final Map<Integer, RoomUser> users = new LinkedHashMap<Integer, RoomUser>();
	private final Map<Integer, Item> floorItems = new LinkedHashMap<Integer, Item>();
	private final Map<Integer, Item> wallItems = new LinkedHashMap<Integer, Item>();
	/**
	 * Holds stored rights only; the owner is never added and is recognised by hasRights through
	 * ownerId.
	 */
	private final Set<Integer> rights = new HashSet<Integer>();
	/**
	 * Bumped before use under the users lock, so the first unit gets 1 and no id repeats within
	 * this instance.
	 */
	private int virtualIdCounter;

	public RoomInstance(RoomInfo info, RoomModel model, List<Item> items) {
		this.info = info;
		this.model = model;
		this.map = new RoomMap(model);
		for (Item item : items) {
			item.room = this;
			item.roomId = info.id;
			(item.is('I') ? this.wallItems : this.floorItems).put(item.id, item);
		}
		// Wall items are left out because they add no height or blocking to tiles.
		this.map.update(this.floorItems.values());
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT user_id FROM room_rights WHERE room_id=?", info.id);
		while (result.row()) {
			this.rights.add(result.getInt("user_id"));
		}
		result.release();
	}

	public RoomInfo getInfo() {
		return this.info;
	}

	public RoomModel getModel() {
		return this.model;
	}

	public RoomMap getMap() {
		return this.map;
	}

	public RoomUser addSession(Session session) {
		RoomUser user;
		synchronized (this.users) {
			user = new RoomUser(++this.virtualIdCounter);
			user.room = this;
			user.setSession(session);
			user.setUserInfo(session.getUser());
			user.x = this.model.doorX;
			user.y = this.model.doorY;
			user.z = this.model.doorZ;
			user.headRotation = user.bodyRotation = this.model.doorDir;
			// Owner and rights flags are worked out once at join; later addRights or removeRights
			// calls do not change them on an existing RoomUser.
			user.hasRoomOwner = (session.getUser().id == this.info.ownerId);
			user.hasRoomRights = user.hasRoomOwner || this.rights.contains(session.getUser().id)
					|| session.getUser().role.hasRight("fuse_any_room_controller");
			this.users.put(user.virtualId, user);
		}
		// Runs after the unit is in the map, so the stored count already includes the newcomer.
		this.updateUserCount();
		ObraRix.getInstance().getDb().execute("INSERT INTO room_visits(user_id,room_id,visited) VALUES (?,?,NOW())", session.getUser().id, this.info.id);
		// The new unit is already in users, so its own session receives its Users and UserUpdate
		// messages too.
		this.showUnit(user);
		return user;
	}

	public void removeSession(Session session) {
		RoomUser user = session.getRoomUser();
		if (user != null) {
			this.removeUnit(user);
		}
		// Runs even when the session had no room user, so the count and the unload check still
		// happen.
		this.updateUserCount();
		this.unloadIfEmpty();
	}

	/** Unloads the room when no session is in it. */
	public void unloadIfEmpty() {
		if (this.getSessions().isEmpty()) {
			RoomManager.getInstance().unloadRoom(this);
		}
	}

	/**
	 * Takes no id itself; the caller supplies virtualId, usually from nextVirtualId. It does not
	 * refresh usersNow, and a unit without a session is never counted.
	 */
	public void addUnit(RoomUser unit) {
		synchronized (this.users) {
			this.users.put(unit.virtualId, unit);
		}
		unit.room = this;
		this.showUnit(unit);
	}

	public int nextVirtualId() {
		synchronized (this.users) {
			return ++this.virtualIdCounter;
		}
	}

	public void removeUnit(RoomUser unit) {
		synchronized (this.users) {
			// A unit that is not in the room is ignored, so removing it twice broadcasts
			// UserRemove only once.
			if (this.users.remove(unit.virtualId) == null) {
				return;
			}
		}
		unit.invalidate();
		ServerMessage msg = new ServerMessage(EServerMessage.UserRemove);
		msg.appendStr(Integer.toString(unit.virtualId));
		this.broadcast(msg);
	}

	/**
	 * Sends the unit's appearance, then its position and status. msg is reused through init only
	 * after broadcast has taken its bytes.
	 */
	private void showUnit(RoomUser unit) {
		ServerMessage msg = new ServerMessage(EServerMessage.Users);
		msg.appendInt(1);
		msg.appendObject(unit);
		this.broadcast(msg);
		msg.init(EServerMessage.UserUpdate);
		msg.appendInt(1);
		unit.appendStatusString(msg);
		this.broadcast(msg);
	}

	private void updateUserCount() {
		// Only units with a session are counted.
		this.info.usersNow = this.getSessions().size();
		ObraRix.getInstance().getDb().execute("UPDATE rooms SET users_now=? WHERE id=?", this.info.usersNow, this.info.id);
	}

	public List<RoomUser> getRoomUsers() {
		synchronized (this.users) {
			// Callers get a copy and iterate without holding the lock; units that join or leave
			// later are not in it.
			return new ArrayList<RoomUser>(this.users.values());
		}
	}

	public List<Session> getSessions() {
		List<Session> sessions = new ArrayList<Session>();
		for (RoomUser user : this.getRoomUsers()) {
			if (user.getSession() != null) {
				sessions.add(user.getSession());
			}
		}
		return sessions;
	}

	public RoomUser getRoomUserByUserId(int userId) {
		for (RoomUser user : this.getRoomUsers()) {
			// Units without a session are skipped before getUser is called.
			if (user.getSession() != null && user.getUser().id == userId) {
				return user;
			}
		}
		return null;
	}

	public RoomUser getRoomUserByVirtualId(int virtualId) {
		synchronized (this.users) {
			return this.users.get(virtualId);
		}
	}

	public RoomUser getRoomUserAt(int x, int y) {
		for (RoomUser user : this.getRoomUsers()) {
			if (user.at(x, y)) {
				return user;
			}
		}
		return null;
	}

	public void broadcast(ServerMessage msg) {
		// The message is serialised once, and the same bytes go to every session.
		byte[] data = msg.getResult();
		for (Session session : this.getSessions()) {
			session.getConnection().send(data);
		}
	}

	public boolean hasRights(int userId) {
		synchronized (this.rights) {
			return userId == this.info.ownerId || this.rights.contains(userId);
		}
	}

	public Set<Integer> getRights() {
		synchronized (this.rights) {
			return new HashSet<Integer>(this.rights);
		}
	}

	public void addRights(int userId) {
		synchronized (this.rights) {
			// A user who already has rights returns here, so no duplicate row is inserted.
			if (!this.rights.add(userId)) {
				return;
			}
		}
		ObraRix.getInstance().getDb().execute("INSERT INTO room_rights(room_id,user_id) VALUES (?,?)", this.info.id, userId);
	}

	public void removeRights(int userId) {
		synchronized (this.rights) {
			this.rights.remove(userId);
		}
		// The delete runs even when the user was not in the set.
		ObraRix.getInstance().getDb().execute("DELETE FROM room_rights WHERE room_id=? AND user_id=?", this.info.id, userId);
	}

	public boolean userIsBanned(int userId) {
		// The table is queried on every call; a ban with a NULL expiry never ends, and any other
		// ban lasts until its expiry time.
		DatabaseResult result = ObraRix.getInstance().getDb().query(
				"SELECT 1 FROM room_bans WHERE room_id=? AND user_id=? AND (expires IS NULL OR expires>NOW())", this.info.id, userId);
		boolean banned = result.row();
		result.release();
		return banned;
	}

	public Item getItem(int itemId) {
		synchronized (this.floorItems) {
			Item item = this.floorItems.get(itemId);
			// Floor items are checked first, so if a floor item and a wall item shared an id, the
			// floor item would be returned.
			return (item != null) ? item : this.wallItems.get(itemId);
		}
	}

	public Collection<Item> getFloorItems() {
		synchronized (this.floorItems) {
			return new ArrayList<Item>(this.floorItems.values());
		}
	}

	public Collection<Item> getWallItems() {
		synchronized (this.floorItems) {
			return new ArrayList<Item>(this.wallItems.values());
		}
	}

	public void addItem(Item item) {
		item.room = this;
		item.roomId = this.info.id;
		synchronized (this.floorItems) {
			(item.is('I') ? this.wallItems : this.floorItems).put(item.id, item);
		}
		// The map is rebuilt even for wall items, although they leave it unchanged.
		this.updateMap();
	}

	public void removeItem(Item item) {
		synchronized (this.floorItems) {
			this.floorItems.remove(item.id);
			this.wallItems.remove(item.id);
		}
		item.room = null;
		item.roomId = 0;
		this.updateMap();
	}

	public void updateMap() {
		this.map.update(this.getFloorItems());
	}

	public void cycle() {
		// Every unit is stepped before items are pulsed, and the clients get one UserUpdate that
		// lists only the units flagged this cycle.
		List<RoomUser> updated = new ArrayList<RoomUser>();
		for (RoomUser user : this.getRoomUsers()) {
			this.cycleUser(user);
			if (user.requiresUpdate) {
				user.requiresUpdate = false;
				updated.add(user);
			}
		}
		for (Item item : this.getFloorItems()) {
			this.cycleItem(item);
		}
		for (Item item : this.getWallItems()) {
			this.cycleItem(item);
		}
		if (updated.size() > 0) {
			ServerMessage msg = new ServerMessage(EServerMessage.UserUpdate);
			msg.appendInt(updated.size());
			for (RoomUser user : updated) {
				user.appendStatusString(msg);
			}
			this.broadcast(msg);
		}
	}

	private void cycleItem(Item item) {
		if (item.requiresPulse()) {
			item.pulse();
		}
		if (item.requiresDbUpdate()) {
			item.update();
		}
	}

	private void cycleUser(RoomUser user) {
		// The timer counts down once per cycle; a value of 3 drops the item with carryItem(0) on
		// the third cycle, and 0 means nothing is timed.
		if (user.carryItemTimer > 0 && --user.carryItemTimer == 0) {
			user.carryItem(0);
		}
		// nextX is set only when a step is taken, so "mv" stays in the status for exactly one
		// update.
		if (user.nextX != -1) {
			// the step shown last cycle is done
			user.nextX = user.nextY = -1;
			user.statuses.remove("mv");
			user.requiresUpdate = true;
		}
		// A goalX of -1 means the unit has nowhere to go.
		if (user.goalX == -1) {
			return;
		}
		if (user.startNewTrip) {
			user.startNewTrip = false;
			// The path is worked out on the cycle after startNewTrip is set, and again after each
			// blocked step.
			user.path = Pathfinder.findPath(this.map, user.x, user.y, user.goalX, user.goalY);
		}
		// An empty path means the goal could not be reached, so the unit stops where it is.
		if (user.at(user.goalX, user.goalY) || user.path.isEmpty()) {
			user.clearMovement();
			this.arrive(user);
			return;
		}
		PathfinderNode next = user.path.get(0);
		boolean isGoal = (next.x == user.goalX && next.y == user.goalY);
		// Occupancy is checked per step, not when the path is planned, because other units move
		// between cycles.
		RoomUser other = this.getRoomUserAt(next.x, next.y);
		if ((other != null && other != user) || !this.map.canStepOn(next.x, next.y, isGoal)) {
			// something moved into the way: look for another path, a few times
			if (++user.movementTries > 3) {
				user.clearMovement();
				this.arrive(user);
			} else {
				user.startNewTrip = true;
			}
			return;
		}
		user.path.remove(0);
		user.removeInteractiveStatuses();
		user.bodyRotation = user.headRotation = RotationCalculator.calculateHumanDirection(user.x, user.y, next.x, next.y);
		user.x = user.nextX = next.x;
		user.y = user.nextY = next.y;
		// On a seat or bed this is the item's z, not the top of the stack.
		user.z = user.nextZ = this.map.getStandHeight(next.x, next.y);
		user.statuses.put("mv", next.x + "," + next.y + "," + Float.toString(user.z).replace(',', '.'));
		user.requiresUpdate = true;
	}

	private void arrive(RoomUser user) {
		Item top = this.map.getTopItem(user.x, user.y);
		// Arriving on a seat ('X') gives "sit" and on a bed ('B') gives "lay". The status value is
		// the item's height, and the unit turns to face the item's rotation.
		if (top != null && (top.is('X') || top.is('B'))) {
			user.statuses.put(top.is('X') ? "sit" : "lay", Float.toString(top.definition.height).replace(',', '.'));
			user.bodyRotation = user.headRotation = top.rotation;
		}
		// Set even when there is no seat, so that clearing the movement still reaches the clients.
		user.requiresUpdate = true;
	}

	public void onUnload() {
		// Pending item changes are written before the room goes, and users_now is reset to 0
		// whatever the last count was.
		for (Collection<Item> items : List.of(this.getFloorItems(), this.getWallItems())) {
			for (Item item : items) {
				if (item.requiresDbUpdate()) {
					item.update();
				}
			}
		}
		ObraRix.getInstance().getDb().execute("UPDATE rooms SET users_now=0 WHERE id=?", this.info.id);
	}

	@Override
	public String toString() {
		return "Room #" + this.info.id;
	}
}

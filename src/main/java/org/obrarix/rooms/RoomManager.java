/*
 * Keeps one RoomInstance per loaded room in a map keyed by room id, and spreads the instances over
 * RoomWorker threads that call each room's cycle about every 500 ms. getRoomInstance loads a room
 * on demand from the rooms and room_models tables plus its items, and puts it on the worker with
 * the fewest rooms. unloadRoom reverses that, and onShutdown stops the workers and unloads every
 * room. createInstance must run before getInstance returns anything but null. The map and each
 * worker's list have their own locks.
 */
package org.obrarix.rooms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.items.ItemManager;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomModel;
import org.obrarix.storage.DatabaseResult;

/** Loads and unloads rooms and runs their cycles on its workers. */
public final class RoomManager {

	public static final int CYCLE_TIME = 500;

	/**
	 * LEFT JOIN keeps rooms whose owner has no users row, with a null owner_name; callers append
	 * their own WHERE and ORDER BY.
	 */
	public static final String ROOM_QUERY = "SELECT r.*,u.username AS owner_name FROM rooms r LEFT JOIN users u ON u.id=r.owner_id";

	private static RoomManager instance;

	private final Map<Integer, RoomInstance> instances;
	private final List<RoomWorker> workers = new ArrayList<RoomWorker>();

	private static final class RoomWorker extends Thread {
		private final List<RoomInstance> rooms = new ArrayList<RoomInstance>();
		private volatile boolean alive = true;

		RoomWorker(int number) {
			super("RoomWorker #" + number);
		}

		@Override
		public void run() {
			while (this.alive) {
				long start = System.currentTimeMillis();
				List<RoomInstance> rooms;
				synchronized (this.rooms) {
					// Cycling a copy lets rooms be added or removed while the cycle runs; an error
					// in one room is logged and the other rooms still cycle.
					rooms = new ArrayList<RoomInstance>(this.rooms);
				}
				for (RoomInstance room : rooms) {
					try {
						room.cycle();
					} catch (Exception ex) {
						Logger.getInstance().error(this.getName(), String.format("Error in cycle of room #%d.", room.getInfo().id), ex);
					}
				}
				try {
					// Sleeps the rest of the 500 ms slot, at least 1 ms: a cycle of 120 ms sleeps
					// 380, and one of 700 ms sleeps 1, so the next starts late.
					Thread.sleep(Math.max(1, CYCLE_TIME - (System.currentTimeMillis() - start)));
				} catch (InterruptedException ex) {
					return;
				}
			}
		}
	}

	/**
	 * expected sets the map's initial capacity; the workers are daemon threads, so they don't keep
	 * the process alive.
	 */
	private RoomManager(int expected, int workers) {
		this.instances = new HashMap<Integer, RoomInstance>(expected);
		for (int i = 1; i <= workers; i++) {
			RoomWorker worker = new RoomWorker(i);
			worker.setDaemon(true);
			worker.start();
			this.workers.add(worker);
		}
		Logger.getInstance().info("RoomMgr", String.format("Optimized for %d room instances, started %d room worker(s).", expected, this.workers.size()));
	}

	public RoomInstance getRoomInstance(int roomId, boolean load) {
		// Lookup and load run under one lock, so two requests for an unloaded room create a single
		// instance; other lookups wait while the database queries run.
		synchronized (this.instances) {
			RoomInstance room = this.instances.get(roomId);
			if (room != null || !load) {
				return room;
			}
			RoomInfo info = this.loadRoomInfo(roomId);
			if (info == null) {
				return null;
			}
			DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM room_models WHERE name=?", info.modelName);
			RoomModel model = result.row() ? RoomModel.parse(result) : null;
			result.release();
			// A room that names a missing model is logged and not loaded.
			if (model == null) {
				Logger.getInstance().warning("RoomMgr", String.format("Room #%d has the missing model '%s'.", roomId, info.modelName));
				return null;
			}
			room = new RoomInstance(info, model, ItemManager.getInstance().getItemsForRoom(roomId));
			this.instances.put(roomId, room);
			// With no workers the room is kept in the map but never cycled.
			if (this.workers.size() > 0) {
				RoomWorker best = this.workers.get(0);
				for (RoomWorker worker : this.workers) {
					if (worker.rooms.size() < best.rooms.size()) {
						best = worker;
					}
				}
				synchronized (best.rooms) {
					best.rooms.add(room);
				}
			}
			Logger.getInstance().info("RoomMgr", String.format("Loaded room #%d.", roomId));
			return room;
		}
	}

	public RoomInfo getRoomInfo(int roomId) {
		RoomInstance room = this.getRoomInstance(roomId, false);
		// A room that isn't loaded is read fresh from the database on each call and not cached.
		return (room != null) ? room.getInfo() : this.loadRoomInfo(roomId);
	}

	private RoomInfo loadRoomInfo(int roomId) {
		DatabaseResult result = ObraRix.getInstance().getDb().query(ROOM_QUERY + " WHERE r.id=?", roomId);
		RoomInfo info = result.row() ? RoomInfo.parse(result) : null;
		result.release();
		return info;
	}

	public void unloadRoom(RoomInstance room) {
		synchronized (this.instances) {
			// The identity check keeps a stale instance from removing a newer one loaded under the
			// same id.
			if (this.instances.get(room.getInfo().id) != room) {
				return;
			}
			this.instances.remove(room.getInfo().id);
		}
		// The manager doesn't record which worker holds a room, so every worker's list is
		// searched.
		for (RoomWorker worker : this.workers) {
			synchronized (worker.rooms) {
				worker.rooms.remove(room);
			}
		}
		room.onUnload();
		Logger.getInstance().info("RoomMgr", String.format("Unloaded room #%d.", room.getInfo().id));
	}

	public int instances() {
		return this.instances.size();
	}

	public List<RoomInstance> getInstances() {
		synchronized (this.instances) {
			return new ArrayList<RoomInstance>(this.instances.values());
		}
	}

	public void onShutdown() {
		for (RoomWorker worker : this.workers) {
			// The interrupt breaks a worker out of its sleep, and the cleared flag ends its loop
			// if it was cycling; rooms are then unloaded from a copy of the map.
			worker.alive = false;
			worker.interrupt();
		}
		for (RoomInstance room : this.getInstances()) {
			this.unloadRoom(room);
		}
	}

	public static RoomManager getInstance() {
		return instance;
	}

	public static void createInstance(int expected, int workers) {
		instance = new RoomManager(expected, workers);
	}
}

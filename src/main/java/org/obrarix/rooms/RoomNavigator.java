package org.obrarix.rooms;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;

/**
 * The room navigator: the room categories, and cached room lists that are refreshed every few
 * minutes.
 */
public final class RoomNavigator {

	/**
	 * A category that guest rooms can be put in.
	 */
	public static final class RoomCategory {
		public int id;
		public int parentId;
		public String name;
		public int minAccessLevel;
	}

	private static RoomNavigator instance;

	private final int refreshMinutes;
	private final List<RoomCategory> categories = new ArrayList<RoomCategory>();
	private Thread refresher;

	private RoomNavigator(int refreshMinutes) {
		this.refreshMinutes = refreshMinutes;
	}

	/**
	 * Reloads the categories and the cached lists, and starts the refresh timer if it is not running.
	 */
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

	/**
	 * Refreshes the cached room lists.
	 */
	public void refresh() {
	}

	public List<RoomCategory> getCategories() {
		synchronized (this.categories) {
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

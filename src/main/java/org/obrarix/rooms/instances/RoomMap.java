/*
 * Builds per-tile stand heights, top items and blocking from a room model plus its floor items,
 * for pathfinding and unit placement. update builds new arrays and swaps all three in at the end,
 * and every reader is synchronized, so a reader sees either the old set or the new one. Only items
 * flagged 'S' take part, each over the tiles given by getAffectedTiles.
 */
package org.obrarix.rooms.instances;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.obrarix.items.Item;

/** Heights and top items of a room's tiles. Flags: 'C' stackable (for items, not users), 'X' seat, 'B' bed, 'R' walkable. */
public final class RoomMap {

	private final RoomModel model;
	private float[][] heights;
	private Item[][] topItems;
	private boolean[][] blocked;

	public RoomMap(RoomModel model) {
		this.model = model;
		this.update(new ArrayList<Item>());
	}

	public synchronized void update(Collection<Item> floorItems) {
		float[][] heights = new float[this.model.width][this.model.length];
		Item[][] topItems = new Item[this.model.width][this.model.length];
		boolean[][] blocked = new boolean[this.model.width][this.model.length];
		for (int x = 0; x < this.model.width; x++) {
			for (int y = 0; y < this.model.length; y++) {
				// A non-tile (-1 in the model) becomes height 0 here; isTile still keeps it out of
				// every query.
				heights[x][y] = Math.max(0, this.model.heights[x][y]);
			}
		}
		for (Item item : floorItems) {
			if (!item.is('S')) {
				continue;
			}
			for (RoomTile tile : getAffectedTiles(item, item.x, item.y, item.rotation)) {
				if (!this.model.isTile(tile.x, tile.y)) {
					continue;
				}
				float top = item.z + item.definition.height;
				// A later item takes the tile if its top is at least the current height. For
				// example, a z 0 item of height 1 and then a z 1 item of height 0.5 give height
				// 1.5, and the second item becomes the top item.
				if (topItems[tile.x][tile.y] == null || top >= heights[tile.x][tile.y]) {
					heights[tile.x][tile.y] = top;
					topItems[tile.x][tile.y] = item;
					// A tile is blocked unless its top item has the 'R' flag.
					blocked[tile.x][tile.y] = !item.is('R');
				}
			}
		}
		this.heights = heights;
		this.topItems = topItems;
		this.blocked = blocked;
	}

	public synchronized boolean canStepOn(int x, int y, boolean isGoal) {
		if (!this.model.isTile(x, y)) {
			return false;
		}
		if (!this.blocked[x][y]) {
			return true;
		}
		Item top = this.topItems[x][y];
		// A blocked tile can be entered only as the final goal, and only if its top item is a seat
		// or a bed.
		return isGoal && top != null && (top.is('X') || top.is('B'));
	}

	public synchronized boolean canStepBetween(int x1, int y1, int x2, int y2) {
		if (!this.model.isTile(x1, y1) || !this.model.isTile(x2, y2)) {
			return false;
		}
		Item top = this.topItems[x2][y2];
		// Stepping onto a seat or bed skips the height check.
		if (top != null && (top.is('X') || top.is('B'))) {
			return true;
		}
		// A rise of 1.5 is allowed and a rise of 2 is not, measured between stand heights.
		return Math.abs(this.getStandHeight(x2, y2) - this.getStandHeight(x1, y1)) <= 1.5f;
	}

	public synchronized float getStandHeight(int x, int y) {
		if (!this.model.isTile(x, y)) {
			return 0;
		}
		Item top = this.topItems[x][y];
		if (top != null && (top.is('X') || top.is('B'))) {
			return top.z;
		}
		return this.heights[x][y];
	}

	public synchronized float getStackHeight(int x, int y) {
		return this.model.isTile(x, y) ? this.heights[x][y] : 0;
	}

	public synchronized Item getTopItem(int x, int y) {
		return this.model.isTile(x, y) ? this.topItems[x][y] : null;
	}

	// at rotation 2 or 6 width and length swap
	public static List<RoomTile> getAffectedTiles(Item item, int x, int y, int rotation) {
		int w = item.definition.width;
		int l = item.definition.length;
		// For example, a 1 by 2 item at rotation 2 covers 2 tiles along x and 1 along y. A width
		// or length of 0 still covers one tile.
		if (rotation == 2 || rotation == 6) {
			int t = w;
			w = l;
			l = t;
		}
		List<RoomTile> tiles = new ArrayList<RoomTile>(Math.max(1, w * l));
		for (int dx = 0; dx < Math.max(1, w); dx++) {
			for (int dy = 0; dy < Math.max(1, l); dy++) {
				tiles.add(new RoomTile(x + dx, y + dy));
			}
		}
		return tiles;
	}

	public static boolean tilesTouch(int x1, int y1, int x2, int y2) {
		// Covers all eight neighbours and also the same tile.
		return Math.abs(x1 - x2) <= 1 && Math.abs(y1 - y2) <= 1;
	}
}

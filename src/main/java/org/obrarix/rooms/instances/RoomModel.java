/*
 * Parses a room's floor plan from its stored row and answers whether a position is a real tile.
 * The height grid is indexed [x][y]. Width is the longest row, and shorter rows are padded with
 * non-tiles. -1 marks a missing tile, and isTile relies on that.
 */
package org.obrarix.rooms.instances;

import org.obrarix.storage.DatabaseResult;

/** A room's floor plan: heightmap ('x' no tile, digit a height; rows split by '|') and door. */
public final class RoomModel {

	public String name;
	public String heightmap;
	public int doorX;
	public int doorY;
	public float doorZ;
	public byte doorDir;
	public int width;
	public int length;
	public float[][] heights;

	public boolean isTile(int x, int y) {
		return x >= 0 && y >= 0 && x < this.width && y < this.length && this.heights[x][y] >= 0;
	}

	public String getClientHeightmap() {
		// Every row, including the last, ends with a carriage return.
		return this.heightmap.replace('|', '\r') + '\r';
	}

	public static RoomModel parse(DatabaseResult row) {
		RoomModel model = new RoomModel();
		model.name = row.getString("name");
		model.heightmap = row.getString("heightmap");
		model.doorX = row.getInt("door_x");
		model.doorY = row.getInt("door_y");
		model.doorZ = row.getFloat("door_z");
		model.doorDir = row.getByte("door_dir");
		String[] rows = model.heightmap.split("\\|");
		model.length = rows.length;
		for (String r : rows) {
			model.width = Math.max(model.width, r.length());
		}
		model.heights = new float[model.width][model.length];
		for (int y = 0; y < model.length; y++) {
			for (int x = 0; x < model.width; x++) {
				char c = x < rows[y].length() ? rows[y].charAt(x) : 'x';
				// For example, "x0|00" gives width 2 and length 2, with heights[0][0] = -1 and the
				// other three at 0; digits give heights 0 to 9.
				model.heights[x][y] = Character.isDigit(c) ? (c - '0') : -1;
			}
		}
		return model;
	}
}

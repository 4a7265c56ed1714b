/*
 * Holds one stored room row as public fields. parse fills every field from the column of the same
 * meaning, with the model column going into modelName. Whether the room is public or a guest room
 * depends only on ownerId, so exactly one of isPublicRoom and isGuestRoom is true for any room.
 */
package org.obrarix.rooms.instances;

import org.obrarix.storage.DatabaseResult;

/** A row of rooms. State: 0 open, 1 doorbell, 3 password; owner_id 0 is a public room. */
public final class RoomInfo {

	public int id;
	public int ownerId;
	public String ownerName;
	public String name;
	public String description;
	public int category;
	public byte state;
	public String password;
	public int usersNow;
	public int usersMax;
	public String modelName;
	public String wallpaper;
	public String floor;
	public String landscape;
	public String tags;
	public int score;
	public boolean allowPets;
	public String icon;

	public boolean isPublicRoom() {
		return this.ownerId == 0;
	}

	public boolean isGuestRoom() {
		return this.ownerId != 0;
	}

	/**
	 * Reads every column by name from the row's current record and does not move the cursor, so
	 * the caller must already have advanced the row. No value is checked or defaulted here.
	 */
	public static RoomInfo parse(DatabaseResult row) {
		RoomInfo info = new RoomInfo();
		info.id = row.getInt("id");
		info.ownerId = row.getInt("owner_id");
		info.ownerName = row.getString("owner_name");
		info.name = row.getString("name");
		info.description = row.getString("description");
		info.category = row.getInt("category");
		info.state = row.getByte("state");
		info.password = row.getString("password");
		info.usersNow = row.getInt("users_now");
		info.usersMax = row.getInt("users_max");
		info.modelName = row.getString("model");
		info.wallpaper = row.getString("wallpaper");
		info.floor = row.getString("floor");
		info.landscape = row.getString("landscape");
		info.tags = row.getString("tags");
		info.score = row.getInt("score");
		info.allowPets = row.getBoolean("allow_pets");
		info.icon = row.getString("icon");
		return info;
	}
}

/*
 * Holds one achievement row and derives values per level: the badge code with the level appended,
 * and pixels that grow linearly from pixelsBase.
 */
package teldavex;

import org.obrarix.storage.DatabaseResult;

/** An achievement: its badge code and the pixels each level gives. */
public final class Achievement {

	public int id;
	public String badge;
	public int maxLevel;
	public int pixelsBase;
	public int pixelsPerLevel;

	public String getBadge(int level) {
		// Badge "ACH_X" at level 2 gives "ACH_X2".
		return this.badge + level;
	}

	public int getPixels(int level) {
		// Base 10 and 5 per level give 10 at level 1 and 10 + 5 * 2 = 20 at level 3.
		return this.pixelsBase + this.pixelsPerLevel * (level - 1);
	}

	public static Achievement parse(DatabaseResult row) {
		Achievement ach = new Achievement();
		ach.id = row.getInt("id");
		ach.badge = row.getString("badge");
		ach.maxLevel = row.getInt("max_level");
		ach.pixelsBase = row.getInt("pixels_base");
		ach.pixelsPerLevel = row.getInt("pixels_per_level");
		return ach;
	}
}

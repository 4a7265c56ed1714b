/*
 * Holds one users row in memory, built by parse from a query result. The two credit methods copy
 * credits and pixels by id, either to the database or from it. Changes made to the fields persist
 * only once saveCreditsAndPixels is called.
 */
package org.obrarix.users;

import java.util.HashMap;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.access.AccessControl;
import org.obrarix.access.UserRole;
import org.obrarix.storage.DatabaseResult;

/** A user account, as read from the users table. */
public final class User {

	public int id;
	public String username;
	public UserRole role;
	public String figure;
	public char gender;
	public String motto;
	public int credits;
	public int pixels;
	public int homeRoomId;
	public Map<Integer, Integer> achievements = new HashMap<Integer, Integer>();

	public void saveCreditsAndPixels() {
		ObraRix.getInstance().getDb().execute("UPDATE users SET credits=?,pixels=? WHERE id=?", this.credits, this.pixels, this.id);
	}

	public void reloadCreditsAndPixels() {
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT credits,pixels FROM users WHERE id=?", this.id);
		// If the row is gone, the in-memory credits and pixels are left as they were.
		if (result.row()) {
			this.credits = result.getInt("credits");
			this.pixels = result.getInt("pixels");
		}
		result.release();
	}

	public static User parse(DatabaseResult row) {
		User user = new User();
		user.id = row.getInt("id");
		user.username = row.getString("username");
		// The role comes from AccessControl by role_id, not from the row itself.
		user.role = AccessControl.getInstance().getUserRole(row.getInt("role_id"));
		user.figure = row.getString("figure");
		String gender = row.getString("gender");
		// A null or empty gender falls back to 'M'; otherwise only the first character is kept,
		// e.g. "F" gives 'F'.
		user.gender = (gender != null && gender.length() > 0) ? gender.charAt(0) : 'M';
		user.motto = row.getString("motto");
		user.credits = row.getInt("credits");
		user.pixels = row.getInt("pixels");
		user.homeRoomId = row.getInt("home_room");
		return user;
	}
}

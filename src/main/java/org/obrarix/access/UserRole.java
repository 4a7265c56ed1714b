/*
 * Holds one role row and checks its rights by exact name.
 */
package org.obrarix.access;

import org.obrarix.storage.DatabaseResult;

/** A user role: its rights (comma separated in the db) and catalog access level. */
public final class UserRole {

	public int id;
	public String name;
	public int accessLevel;
	public String[] rights;

	/**
	 * Each right is compared exactly and case-sensitively.
	 */
	public boolean hasRight(String right) {
		for (String r : this.rights) {
			if (r.equals(right)) {
				return true;
			}
		}
		return false;
	}

	public static UserRole parse(DatabaseResult row) {
		UserRole role = new UserRole();
		role.id = row.getInt("id");
		role.name = row.getString("name");
		role.accessLevel = row.getInt("access_level");
		String rights = row.getString("rights");
		// A null or blank column gives no rights; otherwise the column is split on commas with
		// surrounding spaces dropped, so "ban, kick ,mute" gives ban, kick and mute.
		role.rights = (rights == null || rights.trim().isEmpty()) ? new String[0] : rights.trim().split("\\s*,\\s*");
		return role;
	}
}

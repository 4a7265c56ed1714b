/*
 * Holds the user roles from user_roles in a map keyed by role id and locked on that map, and
 * writes login and logout times to user_accesslog. getInstance returns null until createInstance
 * has run.
 */
package org.obrarix.access;

import java.util.HashMap;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;

/** The user roles and the access log of logins and logouts. */
public final class AccessControl {

	private static AccessControl instance;

	private final Map<Integer, UserRole> roles = new HashMap<Integer, UserRole>();

	private AccessControl() { }

	public void reloadUserRoles() {
		synchronized (this.roles) {
			// Clearing and refilling under one lock means getUserRole sees either the old set or
			// the new one, never a half-loaded map.
			this.roles.clear();
			DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM user_roles");
			while (result.row()) {
				UserRole role = UserRole.parse(result);
				this.roles.put(role.id, role);
			}
			result.release();
			Logger.getInstance().info("AccessControl", String.format("Reloaded %d user roles.", this.roles.size()));
		}
	}

	public UserRole getUserRole(int roleId) {
		synchronized (this.roles) {
			return this.roles.get(roleId);
		}
	}

	/**
	 * Returns the generated key of the new row, which logUserLogout takes later to stamp the
	 * logout on that same row.
	 */
	public int logUserLogin(int userId, String ip) {
		return ObraRix.getInstance().getDb().executeReturnKey(
				"INSERT INTO user_accesslog(user_id,ip,login) VALUES (?,?,NOW())", userId, ip);
	}

	public void logUserLogout(int logId) {
		ObraRix.getInstance().getDb().execute("UPDATE user_accesslog SET logout=NOW() WHERE id=?", logId);
	}

	public static AccessControl getInstance() {
		return instance;
	}

	public static void createInstance() {
		instance = new AccessControl();
	}
}

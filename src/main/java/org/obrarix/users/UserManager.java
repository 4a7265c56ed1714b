/*
 * Finds users, preferring the User held by a live session over a fresh database read, so an online
 * user's current in-memory values are returned. Offline lookups go through load, which maps the
 * first matching row or gives null.
 */
package org.obrarix.users;

import org.obrarix.ObraRix;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;

/** Finds users: online ones through their session, others in the database. */
public final class UserManager {

	private static final UserManager instance = new UserManager();

	private UserManager() { }

	public User getUserByAuthTicket(String ticket) {
		if (ticket == null || ticket.isEmpty()) {
			return null;
		}
		return this.load("SELECT * FROM users WHERE sso_ticket=?", ticket);
	}

	public User getUserById(int userId, boolean loadFromDb) {
		Session session = SessionManager.getInstance().getSessionByUserId(userId);
		if (session != null) {
			return session.getUser();
		}
		// With loadFromDb false, an offline user gives null without any query.
		return loadFromDb ? this.load("SELECT * FROM users WHERE id=?", userId) : null;
	}

	private User load(String sql, Object param) {
		DatabaseResult result = ObraRix.getInstance().getDb().query(sql, param);
		// Only the first row is used; no row gives null.
		User user = result.row() ? User.parse(result) : null;
		result.release();
		return user;
	}

	public static UserManager getInstance() {
		return instance;
	}
}

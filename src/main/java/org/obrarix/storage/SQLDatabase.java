/*
 * Connects to MariaDB using the db.* properties. Reads through query() and executeReturnKey()
 * first flush the QueryQueue, so they see writes queued before them. Writes through execute() are
 * queued and return at once. ConnectionManager supplies every connection and takes it back once
 * the work is done.
 */
package org.obrarix.storage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.obrarix.core.Logger;
import org.obrarix.core.PropertiesBox;

/** The MariaDB database of the db.* properties; execute() goes through the query queue. */
public final class SQLDatabase {

	private final ConnectionManager connMgr;
	private final QueryQueue queryQueue;

	public SQLDatabase(PropertiesBox props) {
		String url = String.format("jdbc:mariadb://%s:%d/%s",
				props.get("db.host", "127.0.0.1"),
				props.getInt("db.port", 3306),
				props.get("db.name", "obrarix"));
		this.connMgr = new ConnectionManager(url, props.get("db.username", "root"), props.get("db.password", ""));
		this.queryQueue = new QueryQueue(this);
	}

	public boolean test() {
		try {
			// Borrows one connection and returns it, which opens it or checks it with isValid.
			this.connMgr.release(this.connMgr.getConnection());
			return true;
		} catch (SQLException ex) {
			Logger.getInstance().error("SQLDatabase", "Could not connect.", ex);
			return false;
		}
	}

	public DatabaseResult query(String sql, Object... params) {
		// The flush runs before the read, so rows written through execute() earlier are visible.
		this.queryQueue.flush();
		Connection conn = null;
		try {
			conn = this.connMgr.getConnection();
			PreparedStatement statement = prepare(conn, sql, params, false);
			return new DatabaseResult(this.connMgr, conn, statement, statement.executeQuery());
		} catch (SQLException ex) {
			Logger.getInstance().error("SQLDatabase", "Query failed: " + sql, ex);
			// On failure, the empty result still carries the connection, which may be null, so the
			// caller's release() gives it back.
			return new DatabaseResult(this.connMgr, conn, null, null);
		}
	}

	public void execute(String sql, Object... params) {
		// Puts the SQL at index 0 and the parameters after it; a failure later on is only logged
		// by executeNow.
		Object[] statement = new Object[params.length + 1];
		statement[0] = sql;
		System.arraycopy(params, 0, statement, 1, params.length);
		this.queryQueue.add(statement);
	}

	public int executeReturnKey(String sql, Object... params) {
		this.queryQueue.flush();
		Connection conn = null;
		try {
			conn = this.connMgr.getConnection();
			try (PreparedStatement statement = prepare(conn, sql, params, true)) {
				statement.executeUpdate();
				ResultSet keys = statement.getGeneratedKeys();
				// Returns the first generated key, or -1 when there is none; a failure also
				// returns -1.
				return keys.next() ? keys.getInt(1) : -1;
			}
		} catch (SQLException ex) {
			Logger.getInstance().error("SQLDatabase", "Insert failed: " + sql, ex);
			return -1;
		} finally {
			// The finally block gives the connection back on success and on failure, and null is
			// ignored.
			this.connMgr.release(conn);
		}
	}

	/**
	 * Package-private so that QueryQueue can run statements; it strips the SQL from index 0 and
	 * binds the rest.
	 */
	void executeNow(Object[] statement) {
		String sql = (String) statement[0];
		Object[] params = Arrays.copyOfRange(statement, 1, statement.length);
		Connection conn = null;
		try {
			conn = this.connMgr.getConnection();
			try (PreparedStatement ps = prepare(conn, sql, params, false)) {
				ps.executeUpdate();
			}
		} catch (SQLException ex) {
			Logger.getInstance().error("SQLDatabase", "Statement failed: " + sql, ex);
		} finally {
			this.connMgr.release(conn);
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object[] params, boolean keys) throws SQLException {
		PreparedStatement statement = keys
				? conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
				: conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC positions start at 1, so params[0] fills the first placeholder.
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	public QueryQueue getQueryQueue() {
		return this.queryQueue;
	}

	public ConnectionManager getConnMgr() {
		return this.connMgr;
	}
}

/*
 * Holds a connection with its statement and result set. row() moves to the next row, the getters
 * read the current row by column label, and release() closes the statement and gives the
 * connection back to the pool. SQLDatabase.query builds one with a null statement and result set
 * when the query fails, and such a result has no rows.
 */
package org.obrarix.storage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.obrarix.core.Logger;

/** The rows of a query; release() must be called once read. */
public final class DatabaseResult {

	private final ConnectionManager connMgr;
	private final Connection conn;
	private final Statement statement;
	private final ResultSet rs;

	DatabaseResult(ConnectionManager connMgr, Connection conn, Statement statement, ResultSet rs) {
		this.connMgr = connMgr;
		this.conn = conn;
		this.statement = statement;
		this.rs = rs;
	}

	public boolean row() {
		try {
			// A null result set, which means the query failed, reads as having no rows; a read
			// error is logged and also ends the loop.
			return this.rs != null && this.rs.next();
		} catch (SQLException ex) {
			Logger.getInstance().error("DatabaseResult", "Reading a row failed.", ex);
			return false;
		}
	}

	public int getInt(String column) {
		return this.get(this.rs::getInt, column);
	}

	public String getString(String column) {
		return this.get(this.rs::getString, column);
	}

	public float getFloat(String column) {
		return this.get(this.rs::getFloat, column);
	}

	public byte getByte(String column) {
		return this.get(this.rs::getByte, column);
	}

	public boolean getBoolean(String column) {
		return this.get(this.rs::getBoolean, column);
	}

	private interface Column<T> {
		T read(String column) throws SQLException;
	}

	/**
	 * The getters turn SQLException into an unchecked IllegalStateException, unlike row(), which
	 * logs the error and returns false.
	 */
	private <T> T get(Column<T> reader, String column) {
		try {
			return reader.read(column);
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public void release() {
		try {
			if (this.rs != null) {
				this.rs.close();
			}
			if (this.statement != null) {
				this.statement.close();
			}
		} catch (SQLException ex) {
			// closed already
		}
		// The connection is returned even when closing threw, and a null connection from a failed
		// getConnection is ignored by ConnectionManager.release.
		this.connMgr.release(this.conn);
	}
}

package org.obrarix.storage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.obrarix.core.Logger;

/**
 * The rows of a query. release() gives the connection back and must be called once read.
 */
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

	/**
	 * Moves to the next row.
	 * @return false when there are no more rows (or the query failed)
	 */
	public boolean row() {
		try {
			return this.rs != null && this.rs.next();
		} catch (SQLException ex) {
			Logger.getInstance().error("DatabaseResult", "Reading a row failed.", ex);
			return false;
		}
	}

	public int getInt(String column) {
		try {
			return this.rs.getInt(column);
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public String getString(String column) {
		try {
			return this.rs.getString(column);
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public float getFloat(String column) {
		try {
			return this.rs.getFloat(column);
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public byte getByte(String column) {
		try {
			return this.rs.getByte(column);
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public boolean getBoolean(String column) {
		try {
			return this.rs.getBoolean(column);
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
		this.connMgr.release(this.conn);
	}
}

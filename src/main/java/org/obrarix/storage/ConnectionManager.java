/*
 * Pools JDBC connections as a stack. getConnection pops the most recently released connection and
 * checks it with isValid, closing any that fail, and opens a new one through DriverManager when
 * the pool is empty. release pushes a connection with its release time. An optional daemon thread
 * wakes every 30 seconds and closes connections idle for more than 60 seconds. Only idle
 * connections are held, so connections in use are not tracked or limited.
 */
package org.obrarix.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.obrarix.core.Logger;

/** Pools JDBC connections; a monitor closes long idle ones. */
public final class ConnectionManager {

	/**
	 * The value is in milliseconds: 60000 is one minute, and the monitor sleeps for half of it.
	 */
	private static final long IDLE_TIMEOUT = 60000;

	private final String url;
	private final String user;
	private final String password;
	private final Deque<PooledConnection> idle = new ArrayDeque<PooledConnection>();
	private Thread monitor;

	private static final class PooledConnection {
		final Connection conn;
		/**
		 * Set when release wraps the connection, so it marks the start of the idle time.
		 */
		final long releasedAt = System.currentTimeMillis();

		PooledConnection(Connection conn) {
			this.conn = conn;
		}
	}

	public ConnectionManager(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		synchronized (this.idle) {
			while (!this.idle.isEmpty()) {
				Connection conn = this.idle.pop().conn;
				// isValid waits up to 2 seconds for each candidate while holding the idle lock, so
				// other callers wait meanwhile.
				if (conn.isValid(2)) {
					return conn;
				}
				close(conn);
			}
		}
		// A new connection is opened outside the lock, and there is no cap on how many can exist.
		return DriverManager.getConnection(this.url, this.user, this.password);
	}

	public void release(Connection conn) {
		// Ignoring null lets callers release in a finally block even when getConnection threw.
		if (conn == null) {
			return;
		}
		synchronized (this.idle) {
			// Pushing onto the head makes pop return the newest connection, so older ones stay
			// near the tail and age out.
			this.idle.push(new PooledConnection(conn));
		}
	}

	public void startMonitor() {
		// An interrupt during sleep ends the thread. The daemon flag keeps the thread from holding
		// the JVM open.
		this.monitor = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(IDLE_TIMEOUT / 2);
				} catch (InterruptedException ex) {
					return;
				}
				this.closeIdle(System.currentTimeMillis() - IDLE_TIMEOUT);
			}
		}, "ConnectionMonitor");
		this.monitor.setDaemon(true);
		this.monitor.start();
	}

	public void stopMonitor() {
		if (this.monitor != null) {
			this.monitor.interrupt();
			this.monitor = null;
		}
	}

	public void closeAll() {
		// Long.MAX_VALUE is later than every release time, so every idle connection is closed.
		this.closeIdle(Long.MAX_VALUE);
	}

	private void closeIdle(long releasedBefore) {
		int closed = 0;
		synchronized (this.idle) {
			for (Iterator<PooledConnection> it = this.idle.iterator(); it.hasNext();) {
				PooledConnection pooled = it.next();
				// For example, at 100000 the cutoff is 40000, so a connection released at 30000 is
				// closed and one released at 50000 is kept.
				if (pooled.releasedAt < releasedBefore) {
					it.remove();
					close(pooled.conn);
					closed++;
				}
			}
		}
		if (closed > 0) {
			Logger.getInstance().debug("ConnectionManager", String.format("Closed %d idle connection(s).", closed));
		}
	}

	private static void close(Connection conn) {
		try {
			// Close errors are swallowed, so one broken connection cannot stop a sweep or a
			// release.
			conn.close();
		} catch (SQLException ex) {
			// already gone
		}
	}
}

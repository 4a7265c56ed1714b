/*
 * Holds the network parts as one singleton. createInstance builds the listener for the port and
 * the requested number of NetWorker threads, and it must run before getInstance returns anything
 * but null. The listener passes each new connection to assign, which balances connections across
 * workers, and checks addresses against the in-memory blacklist. The blacklist mirrors the
 * ip_blacklist table: reloadBlacklist refills it from the table, and blacklistIp adds to both. The
 * listener is only constructed here and begins accepting when getListener().start() is called.
 */
package org.obrarix.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;

/** The game network: the listener, the workers that read connections, and the ip blacklist. */
public final class NetManager {

	private static NetManager instance;

	private final NetListener listener;
	private final List<NetWorker> workers = new ArrayList<NetWorker>();
	private final Set<String> blacklist = new HashSet<String>();

	private NetManager(int port, int workers) {
		this.listener = new NetListener(this, port);
		// Workers are numbered from 1; one whose selector can't open is logged and skipped, so
		// fewer may run than were asked for.
		for (int i = 1; i <= workers; i++) {
			try {
				this.workers.add(new NetWorker(i));
			} catch (IOException ex) {
				Logger.getInstance().error("NetManager", "Could not start a network worker.", ex);
			}
		}
		Logger.getInstance().info("NetManager", String.format("Started %d network worker(s).", this.workers.size()));
	}

	void assign(NetConnection conn) {
		if (this.workers.isEmpty()) {
			Logger.getInstance().warning("NetManager", "No network workers to read the connection.");
			conn.close("no network workers");
			return;
		}
		// Picks the worker with the fewest connections; ties go to the earliest in the list, e.g.
		// counts 3, 1, 1 pick the second.
		NetWorker best = this.workers.get(0);
		for (NetWorker worker : this.workers) {
			if (worker.connections() < best.connections()) {
				best = worker;
			}
		}
		best.add(conn);
	}

	public NetListener getListener() {
		return this.listener;
	}

	public void stopWorkers() {
		for (NetWorker worker : this.workers) {
			worker.stop();
		}
	}

	public void reloadBlacklist() {
		// Clearing and refilling under one lock makes isBlacklisted wait for the whole reload
		// instead of seeing a partial set.
		synchronized (this.blacklist) {
			this.blacklist.clear();
			DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT ip FROM ip_blacklist");
			while (result.row()) {
				this.blacklist.add(result.getString("ip"));
			}
			result.release();
			Logger.getInstance().info("NetManager", String.format("Loaded %d blacklisted address(es).", this.blacklist.size()));
		}
	}

	public void blacklistIp(String ip, String reason) {
		synchronized (this.blacklist) {
			// An address already in the set returns early, so the table gets no duplicate row; the
			// insert runs outside the lock.
			if (!this.blacklist.add(ip)) {
				return;
			}
		}
		ObraRix.getInstance().getDb().execute("INSERT INTO ip_blacklist(ip,reason) VALUES (?,?)", ip, reason);
		Logger.getInstance().warning("NetManager", String.format("Blacklisted %s. (reason: %s)", ip, reason));
	}

	boolean isBlacklisted(String ip) {
		synchronized (this.blacklist) {
			return this.blacklist.contains(ip);
		}
	}

	public static NetManager getInstance() {
		return instance;
	}

	public static void createInstance(int port, int workers) {
		instance = new NetManager(port, workers);
	}
}

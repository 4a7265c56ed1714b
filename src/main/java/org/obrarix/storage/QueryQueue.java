/*
 * Runs queued write statements in order on one worker thread. A statement is an array of SQL plus
 * parameters, handed to SQLDatabase.executeNow. The counters queued and done, guarded by doneLock,
 * let flush() wait until everything added earlier has run. Before open() and after close(), add()
 * runs statements at once on the caller's thread.
 */
package org.obrarix.storage;

import java.util.concurrent.LinkedBlockingQueue;

import org.obrarix.core.Logger;

/** Runs write statements in order on one worker thread. */
public final class QueryQueue implements Runnable {

	/**
	 * The stop marker is matched by identity, so no statement array built by execute can be taken
	 * for it.
	 */
	private static final Object[] STOP = new Object[0];

	private final SQLDatabase db;
	private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
	private final Object doneLock = new Object();
	/**
	 * queued counts statements added while the worker exists, and done counts those executed;
	 * flush waits until done reaches a snapshot of queued.
	 */
	private long queued;
	private long done;
	private Thread worker;

	public QueryQueue(SQLDatabase db) {
		this.db = db;
	}

	public boolean open() {
		if (this.worker != null) {
			return false;
		}
		this.worker = new Thread(this, "QueryQueue");
		this.worker.start();
		Logger.getInstance().info("QueryQueue", "Opened.");
		return true;
	}

	public void close() {
		Thread worker = this.worker;
		if (worker == null) {
			return;
		}
		// STOP goes in behind any pending statements, so they all run before join returns.
		this.queue.add(STOP);
		try {
			worker.join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		this.worker = null;
		Logger.getInstance().info("QueryQueue", "Closed.");
	}

	public void add(Object[] statement) {
		// With no worker, the statement runs at once on the caller's thread and is not counted.
		if (this.worker == null) {
			this.db.executeNow(statement);
			return;
		}
		synchronized (this.doneLock) {
			// The count goes up before the enqueue, so a flush right after add always waits for
			// this statement.
			this.queued++;
		}
		this.queue.add(statement);
	}

	// waits for the statements queued before, so reads see earlier writes
	public void flush() {
		// The worker itself must not wait, because it would be waiting on its own progress.
		if (this.worker == null || Thread.currentThread() == this.worker) {
			return;
		}
		synchronized (this.doneLock) {
			// Only statements queued up to now are waited for; statements added later do not
			// extend the wait.
			long target = this.queued;
			while (this.done < target && this.worker != null) {
				try {
					// The 100 ms timeout lets the loop see that close() cleared the worker, so
					// flush does not wait forever.
					this.doneLock.wait(100);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			Object[] statement;
			try {
				statement = this.queue.take();
			} catch (InterruptedException ex) {
				// Interrupts are ignored, so only STOP ends the loop.
				continue;
			}
			if (statement == STOP) {
				return;
			}
			// executeNow logs failures and does not throw, so a failed statement still counts as
			// done.
			this.db.executeNow(statement);
			synchronized (this.doneLock) {
				this.done++;
				this.doneLock.notifyAll();
			}
		}
	}
}

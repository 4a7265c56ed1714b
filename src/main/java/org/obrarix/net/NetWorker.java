/*
 * Each worker thread owns one Selector and reads every connection registered with it. Other
 * threads hand over connections through a queue and wake the selector. The worker registers them
 * itself after select returns, so registration never targets a selector that another thread is
 * blocked in. Read bytes go to the connection's onData, and end of stream or a read error closes
 * the connection.
 */
package org.obrarix.net;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.obrarix.core.Logger;

/** Reads its connections and passes the bytes on for framing. */
final class NetWorker implements Runnable {

	private final Selector selector;
	private final Queue<NetConnection> added = new ConcurrentLinkedQueue<NetConnection>();
	private final Thread thread;
	private volatile boolean alive = true;

	NetWorker(int number) throws IOException {
		this.selector = Selector.open();
		this.thread = new Thread(this, "NetWorker #" + number);
		this.thread.start();
	}

	void add(NetConnection conn) {
		this.added.add(conn);
		this.selector.wakeup();
	}

	int connections() {
		// Counts registered keys plus connections still queued, so assignments made one after
		// another see the new load before the worker has registered them.
		return this.selector.keys().size() + this.added.size();
	}

	void stop() {
		this.alive = false;
		this.selector.wakeup();
	}

	@Override
	public void run() {
		// One buffer serves all connections; onData copies the bytes into the connection's pending
		// stream, so the next read may overwrite it.
		ByteBuffer buffer = ByteBuffer.allocate(8192);
		while (this.alive) {
			try {
				this.selector.select();
				NetConnection conn;
				while ((conn = this.added.poll()) != null) {
					conn.getChannel().configureBlocking(false);
					conn.getChannel().register(this.selector, SelectionKey.OP_READ, conn);
				}
				for (Iterator<SelectionKey> it = this.selector.selectedKeys().iterator(); it.hasNext();) {
					SelectionKey key = it.next();
					// Selected keys must be removed by hand, or the same key would be handled
					// again after the next select.
					it.remove();
					this.read(key, buffer);
				}
			} catch (IOException ex) {
				Logger.getInstance().error(this.thread.getName(), "Select failed.", ex);
			}
		}
		try {
			this.selector.close();
		} catch (IOException ex) {
			// closing anyway
		}
	}

	private void read(SelectionKey key, ByteBuffer buffer) {
		NetConnection conn = (NetConnection) key.attachment();
		buffer.clear();
		int read;
		try {
			read = conn.getChannel().read(buffer);
		} catch (IOException ex) {
			// A read error is handled like end of stream: the key is cancelled and the handler is
			// told the connection closed.
			read = -1;
		}
		if (read < 0) {
			key.cancel();
			conn.close("connection closed");
			return;
		}
		try {
			conn.onData(buffer.array(), read);
		} catch (RuntimeException ex) {
			Logger.getInstance().error(this.thread.getName(), "Error handling incoming data.", ex);
		}
		// onData may have closed the connection, e.g. on a bad length, so its key is cancelled
		// too.
		if (conn.closed()) {
			key.cancel();
		}
	}
}

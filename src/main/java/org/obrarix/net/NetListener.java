/*
 * Runs the accept loop on its own thread. start binds the port and starts the thread. Each
 * accepted socket has its address checked against NetManager's blacklist, gets a session, then
 * goes to the least busy worker for reading. stop closes the server channel, which ends the loop.
 */
package org.obrarix.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import org.obrarix.core.Logger;
import org.obrarix.sessions.SessionManager;

/** Accepts TCP connections on the game port and starts a session for each. */
public final class NetListener implements Runnable {

	private final NetManager manager;
	private final int port;
	private ServerSocketChannel server;
	private Thread thread;

	NetListener(NetManager manager, int port) {
		this.manager = manager;
		this.port = port;
	}

	public boolean start() {
		try {
			this.server = ServerSocketChannel.open();
			this.server.bind(new InetSocketAddress(this.port));
		} catch (IOException ex) {
			Logger.getInstance().error("NetListener", String.format("Could not listen on TCP port %d.", this.port), ex);
			// On failure no thread is started and the caller gets false.
			return false;
		}
		this.thread = new Thread(this, "NetListener");
		this.thread.start();
		Logger.getInstance().info("NetListener", String.format("Listening on TCP port %d.", this.port));
		return true;
	}

	public void stop() {
		try {
			if (this.server != null) {
				this.server.close();
			}
		} catch (IOException ex) {
			// closing anyway
		}
	}

	@Override
	public void run() {
		// After stop closes the channel the blocked accept throws, the continue comes back here,
		// and the open check ends the thread.
		while (this.server.isOpen()) {
			SocketChannel channel;
			try {
				channel = this.server.accept();
			} catch (IOException ex) {
				continue;
			}
			String ip;
			try {
				ip = ((InetSocketAddress) channel.getRemoteAddress()).getAddress().getHostAddress();
			} catch (IOException ex) {
				continue;
			}
			if (this.manager.isBlacklisted(ip)) {
				Logger.getInstance().warning("NetListener", String.format("Refused blacklisted address %s.", ip));
				try {
					channel.close();
				} catch (IOException ex) {
					// refused anyway
				}
				continue;
			}
			NetConnection conn = new NetConnection(channel, ip);
			// The session is started before the connection is assigned, so no worker reads from it
			// until startSession has returned.
			SessionManager.getInstance().startSession(conn);
			this.manager.assign(conn);
		}
	}
}

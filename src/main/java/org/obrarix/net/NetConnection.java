/*
 * Wraps one client socket. A NetWorker feeds it raw bytes, it cuts them into messages and hands
 * each to the handler, and the game side writes replies through send. Each frame is 3 Base64 chars
 * of length, then that many bytes, of which the first 2 are the message id. Bytes of an unfinished
 * frame wait in pending until more arrive. The closed flag is shared between the reading thread
 * and the senders, and close tells the handler only once.
 */
package org.obrarix.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.obrarix.net.messages.Base64Encoding;
import org.obrarix.net.messages.ClientMessage;

/** A client's TCP connection; frames messages (3 chars of length, then id and body) for the handler. */
public final class NetConnection {

	public interface ConnectionHandler {
		void onNetNewMessage(ClientMessage msg);
		void onNetClose(String reason);
	}

	private final SocketChannel channel;
	private final String ipAddress;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private ConnectionHandler handler;
	private volatile boolean closed;

	NetConnection(SocketChannel channel, String ipAddress) {
		this.channel = channel;
		this.ipAddress = ipAddress;
	}

	public void setHandler(ConnectionHandler handler) {
		this.handler = handler;
	}

	SocketChannel getChannel() {
		return this.channel;
	}

	void onData(byte[] data, int length) {
		this.pending.write(data, 0, length);
		byte[] buffer = this.pending.toByteArray();
		int pos = 0;
		// Five bytes is the smallest full frame: 3 of length plus the 2-byte id. E.g. "@@B" gives
		// length 2, so 5 bytes form one message with an empty body.
		while (buffer.length - pos >= 5) {
			int msgLength = Base64Encoding.decodeB64(buffer, pos, 3);
			if (msgLength < 2) {
				this.close("bad message length");
				return;
			}
			// An incomplete frame stops the loop; its bytes from pos on are kept in pending for
			// the next read.
			if (buffer.length - pos - 3 < msgLength) {
				break;
			}
			byte[] msg = new byte[msgLength];
			System.arraycopy(buffer, pos + 3, msg, 0, msgLength);
			pos += 3 + msgLength;
			if (this.handler != null && !this.closed) {
				this.handler.onNetNewMessage(new ClientMessage(msg));
			}
		}
		this.pending.reset();
		this.pending.write(buffer, pos, buffer.length - pos);
	}

	public void send(byte[] data) {
		if (this.closed) {
			return;
		}
		// The lock on the channel keeps two threads' messages from interleaving. The channel is
		// non-blocking, so write can return 0 when the socket buffer is full; the loop then
		// retries every 1 ms for at most 5 seconds in total, counted from the start of this send.
		synchronized (this.channel) {
			ByteBuffer buffer = ByteBuffer.wrap(data);
			try {
				long waitUntil = System.currentTimeMillis() + 5000;
				while (buffer.hasRemaining()) {
					if (this.channel.write(buffer) == 0) {
						if (System.currentTimeMillis() > waitUntil) {
							throw new IOException("send timed out");
						}
						Thread.sleep(1);
					}
				}
			} catch (IOException | InterruptedException ex) {
				// A failure closes only the socket, so onNetClose isn't called from here.
				this.closeSocket();
			}
		}
	}

	void close(String reason) {
		// The flag is read before closeSocket sets it, so onNetClose fires only when neither close
		// nor closeSocket has run before.
		boolean wasClosed = this.closed;
		this.closeSocket();
		if (!wasClosed && this.handler != null) {
			this.handler.onNetClose(reason);
		}
	}

	public boolean closed() {
		return this.closed;
	}

	public void closeSocket() {
		this.closed = true;
		try {
			this.channel.close();
		} catch (IOException ex) {
			// already closed
		}
	}

	public String getIpAddress() {
		return this.ipAddress;
	}
}

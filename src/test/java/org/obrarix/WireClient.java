package org.obrarix;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.obrarix.net.messages.Base64Encoding;

/**
 * A game client for the tests: sends messages in the client's wire format and collects what the
 * server sends back.
 */
public final class WireClient implements Closeable {

	/**
	 * A message from the server, read front to back.
	 */
	public static final class Msg {
		public final int id;
		private final byte[] body;
		private int pos;

		Msg(byte[] data) {
			this.id = Base64Encoding.decodeB64(data, 0, 2);
			this.body = new byte[data.length - 2];
			System.arraycopy(data, 2, this.body, 0, this.body.length);
		}

		public int readInt() {
			int length = Base64Encoding.vl64Length(this.body, this.pos);
			int value = Base64Encoding.decodeVL64(this.body, this.pos);
			this.pos += length;
			return value;
		}

		public boolean readBool() {
			return this.readInt() == 1;
		}

		public String readStr() {
			int end = this.pos;
			while (this.body[end] != 2) {
				end++;
			}
			String value = new String(this.body, this.pos, end - this.pos, StandardCharsets.UTF_8);
			this.pos = end + 1;
			return value;
		}

		/**
		 * @return the whole body as text
		 */
		public String text() {
			return new String(this.body, StandardCharsets.UTF_8);
		}
	}

	private final Socket socket;
	private final List<Msg> received = new ArrayList<Msg>();
	private boolean closed;

	public WireClient() throws IOException {
		this("127.0.0.1");
	}

	/**
	 * Connects from the given loopback address.
	 */
	public WireClient(String localAddress) throws IOException {
		TestServer.start();
		this.socket = new Socket();
		this.socket.bind(new InetSocketAddress(localAddress, 0));
		this.socket.connect(new InetSocketAddress("127.0.0.1", TestServer.port));
		Thread reader = new Thread(this::read, "WireClient reader");
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Connects and logs in with the ticket, waiting for AuthenticationOK.
	 */
	public static WireClient login(String ticket) throws IOException {
		WireClient client = new WireClient();
		client.send(206);
		client.send(415, ticket);
		client.receive(3);
		return client;
	}

	private void read() {
		try {
			InputStream in = this.socket.getInputStream();
			ByteArrayOutputStream current = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				if (b == 1) {
					synchronized (this.received) {
						this.received.add(new Msg(current.toByteArray()));
						this.received.notifyAll();
					}
					current.reset();
				} else {
					current.write(b);
				}
			}
		} catch (IOException ex) {
			// closed
		}
		synchronized (this.received) {
			this.closed = true;
			this.received.notifyAll();
		}
	}

	/**
	 * Sends a message; each part is an Integer (VL64), a Boolean (VL64 1 or 0) or a String (2
	 * chars of length, then the text).
	 */
	public void send(int id, Object... parts) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.writeBytes(Base64Encoding.encodeB64(id, 2));
		for (Object part : parts) {
			if (part instanceof Integer) {
				body.writeBytes(Base64Encoding.encodeVL64((Integer) part));
			} else if (part instanceof Boolean) {
				body.writeBytes(Base64Encoding.encodeVL64((Boolean) part ? 1 : 0));
			} else {
				byte[] text = ((String) part).getBytes(StandardCharsets.UTF_8);
				body.writeBytes(Base64Encoding.encodeB64(text.length, 2));
				body.writeBytes(text);
			}
		}
		this.sendRaw(body.toByteArray());
	}

	/**
	 * Sends id and body with the length prefix.
	 */
	public void sendRaw(byte[] msg) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(Base64Encoding.encodeB64(msg.length, 3));
		out.writeBytes(msg);
		this.socket.getOutputStream().write(out.toByteArray());
		this.socket.getOutputStream().flush();
	}

	/**
	 * Waits up to 5 seconds for a message with this id, taking it and the ones before it.
	 */
	public Msg receive(int id) {
		return this.receive(id, 5000);
	}

	public Msg receive(int id, long timeoutMs) {
		Msg msg = this.poll(id, timeoutMs);
		if (msg == null) {
			throw new AssertionError("no message " + id + " within " + timeoutMs + " ms");
		}
		return msg;
	}

	/**
	 * @return the first message with this id within the time, or null
	 */
	public Msg poll(int id, long timeoutMs) {
		long until = System.currentTimeMillis() + timeoutMs;
		synchronized (this.received) {
			while (true) {
				for (Iterator<Msg> it = this.received.iterator(); it.hasNext();) {
					Msg msg = it.next();
					it.remove();
					if (msg.id == id) {
						return msg;
					}
				}
				long left = until - System.currentTimeMillis();
				if (left <= 0 || this.closed) {
					return null;
				}
				try {
					this.received.wait(left);
				} catch (InterruptedException ex) {
					return null;
				}
			}
		}
	}

	/**
	 * Forgets the messages received so far.
	 */
	public void clear() {
		synchronized (this.received) {
			this.received.clear();
		}
	}

	/**
	 * @return true once the server closed the connection, waiting up to the time
	 */
	public boolean closedByServer(long timeoutMs) {
		long until = System.currentTimeMillis() + timeoutMs;
		synchronized (this.received) {
			while (!this.closed && System.currentTimeMillis() < until) {
				try {
					this.received.wait(Math.max(1, until - System.currentTimeMillis()));
				} catch (InterruptedException ex) {
					return this.closed;
				}
			}
			return this.closed;
		}
	}

	/**
	 * Enters a guest room (391, 390, 126) and waits until the user stands in it.
	 */
	public void enterRoom(int roomId) throws IOException {
		this.enterRoom(391, roomId, "");
	}

	/**
	 * Enters a room through the given open message (391 guest room with password, 2 public room).
	 */
	public void enterRoom(int openMsgId, int roomId, String password) throws IOException {
		if (openMsgId == 391) {
			this.send(391, roomId, password);
		} else {
			this.send(openMsgId, roomId);
		}
		this.receive(69);
		this.send(390);
		this.receive(31);
		this.send(126);
		this.receive(28);
		this.receive(28);
		this.clear();
	}

	@Override
	public void close() throws IOException {
		this.socket.close();
	}
}

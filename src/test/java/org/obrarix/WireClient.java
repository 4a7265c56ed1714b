package org.obrarix;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obrarix.net.messages.Base64Encoding;

/** A test game client: sends messages in the client's wire format and collects the server's. */
public final class WireClient implements Closeable {

	/** A message from the server, read front to back. */
	public static final class Msg {
		public final int id;
		private final byte[] body;
		private int pos;

		Msg(byte[] data) {
			id = Base64Encoding.decodeB64(data, 0, 2);
			body = Arrays.copyOfRange(data, 2, data.length);
		}

		public int readInt() {
			int value = Base64Encoding.decodeVL64(body, pos);
			pos += Base64Encoding.vl64Length(body, pos);
			return value;
		}

		public boolean readBool() {
			return readInt() == 1;
		}

		public String readStr() {
			int end = pos;
			while (body[end] != 2) {
				end++;
			}
			String value = new String(body, pos, end - pos, StandardCharsets.UTF_8);
			pos = end + 1;
			return value;
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	private final Socket socket = new Socket();
	private final List<Msg> received = new ArrayList<>();
	private boolean closed;

	public WireClient() throws IOException {
		this("127.0.0.1");
	}

	/** Connects from the given loopback address. */
	public WireClient(String localAddress) throws IOException {
		TestServer.start();
		socket.bind(new InetSocketAddress(localAddress, 0));
		socket.connect(new InetSocketAddress("127.0.0.1", TestServer.port));
		Thread reader = new Thread(this::read);
		reader.setDaemon(true);
		reader.start();
	}

	/** Connects and logs in with the ticket, waiting for AuthenticationOK. */
	public static WireClient login(String ticket) throws IOException {
		WireClient client = new WireClient();
		client.send(206);
		client.send(415, ticket);
		client.receive(3);
		return client;
	}

	private void read() {
		try {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream current = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				if (b == 1) {
					synchronized (received) {
						received.add(new Msg(current.toByteArray()));
						received.notifyAll();
					}
					current.reset();
				} else {
					current.write(b);
				}
			}
		} catch (IOException ex) {
			// closed
		}
		synchronized (received) {
			closed = true;
			received.notifyAll();
		}
	}

	/** Sends a message; parts are Integers (VL64), Booleans (VL64 1/0) or Strings (B64 length, text). */
	public void send(int id, Object... parts) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.writeBytes(Base64Encoding.encodeB64(id, 2));
		for (Object part : parts) {
			if (part instanceof String) {
				byte[] text = ((String) part).getBytes(StandardCharsets.UTF_8);
				body.writeBytes(Base64Encoding.encodeB64(text.length, 2));
				body.writeBytes(text);
			} else {
				body.writeBytes(Base64Encoding.encodeVL64(part.equals(true) ? 1 : part.equals(false) ? 0 : (Integer) part));
			}
		}
		sendRaw(body.toByteArray());
	}

	/** Sends id and body with the length prefix. */
	public void sendRaw(byte[] msg) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(Base64Encoding.encodeB64(msg.length, 3));
		out.writeBytes(msg);
		socket.getOutputStream().write(out.toByteArray());
	}

	/** Waits up to 5 seconds for a message with this id, taking it and the ones before it. */
	public Msg receive(int id) {
		Msg msg = poll(id, 5000);
		if (msg == null) {
			throw new AssertionError("no message " + id);
		}
		return msg;
	}

	/** @return the first message with this id within the time, or null */
	public Msg poll(int id, long timeoutMs) {
		long until = System.currentTimeMillis() + timeoutMs;
		synchronized (received) {
			while (true) {
				while (!received.isEmpty()) {
					Msg msg = received.remove(0);
					if (msg.id == id) {
						return msg;
					}
				}
				long left = until - System.currentTimeMillis();
				if (left <= 0 || closed) {
					return null;
				}
				try {
					received.wait(left);
				} catch (InterruptedException ex) {
					return null;
				}
			}
		}
	}

	/** @return true once the server closed the connection, waiting up to the time */
	public boolean closedByServer(long timeoutMs) {
		poll(-1, timeoutMs);
		return closed;
	}

	/** Enters a guest room and waits until the user stands in it. */
	public void enterRoom(int roomId) throws IOException {
		enterRoom(roomId, "");
	}

	public void enterRoom(int roomId, String password) throws IOException {
		send(391, roomId, password);
		receive(69);
		send(390);
		receive(31);
		send(126);
		receive(28);
		receive(28);
		poll(-1, 0);
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}

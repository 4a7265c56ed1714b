/*
 * Builds a reply. init sets the id and empties the body, the append calls add to the body, and
 * getResult frames it as 2 Base64 chars of id, the body, then byte 1. Numbers go in as VL64,
 * strings as UTF-8 bytes ended by byte 2, and a SerializableObject writes its own fields. One
 * instance can be reused by calling init again.
 */
package org.obrarix.net.messages;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A message to the client: 2 chars of id, the body, then byte 1. */
public final class ServerMessage {

	private final ByteArrayOutputStream body = new ByteArrayOutputStream(64);
	private int id = -1;

	public ServerMessage() { }

	public ServerMessage(int id) {
		this.init(id);
	}

	public void init(int id) {
		this.id = id;
		this.body.reset();
	}

	public void reset() {
		this.id = -1;
		this.body.reset();
	}

	public void appendInt(int value) {
		this.body.writeBytes(Base64Encoding.encodeVL64(value));
	}

	public void appendBool(boolean value) {
		this.appendInt(value ? 1 : 0);
	}

	public void appendStr(String value) {
		if (value != null) {
			this.body.writeBytes(value.getBytes(StandardCharsets.UTF_8));
		}
		// Null writes only the terminator, so it reads as an empty string.
		this.body.write(2);
	}

	/**
	 * Writes the text form without a terminator, e.g. 42 as the chars "42".
	 */
	public void append(Object value) {
		this.body.writeBytes(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
	}

	public void appendObject(SerializableObject obj) {
		obj.serialize(this);
	}

	public byte[] getResult() {
		byte[] body = this.body.toByteArray();
		byte[] out = new byte[body.length + 3];
		System.arraycopy(Base64Encoding.encodeB64(this.id, 2), 0, out, 0, 2);
		System.arraycopy(body, 0, out, 2, body.length);
		out[out.length - 1] = 1;
		return out;
	}

	@Override
	public String toString() {
		byte[] data = this.getResult();
		// Leaves out the trailing byte 1; other bytes under 32 print as their number in brackets,
		// e.g. the string terminator as [2].
		return "[" + this.id + "] " + printable(data, data.length - 1);
	}

	static String printable(byte[] data, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			int c = data[i] & 0xFF;
			if (c < 32) {
				sb.append('[').append(c).append(']');
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}

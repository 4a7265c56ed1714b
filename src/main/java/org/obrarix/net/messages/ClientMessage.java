/*
 * Splits a framed message into its 2-char Base64 id and its body, and reads the body in order
 * through one pointer. Reads past the end don't throw: readInt gives 0 and readStr gives an empty
 * string.
 */
package org.obrarix.net.messages;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A message from the client: its id and body, read front to back. */
public final class ClientMessage {

	public final int msgId;
	private final byte[] body;
	private int pointer;

	public ClientMessage(byte[] data) {
		this.msgId = Base64Encoding.decodeB64(data, 0, 2);
		this.body = Arrays.copyOfRange(data, 2, data.length);
	}

	public String header() {
		return new String(Base64Encoding.encodeB64(this.msgId, 2), StandardCharsets.ISO_8859_1);
	}

	public int readInt() {
		if (this.remaining() <= 0) {
			return 0;
		}
		// The length is at least 1, so a first byte whose length bits are 0 still moves the
		// pointer and a read loop can't stall.
		int length = Math.max(1, Base64Encoding.vl64Length(this.body, this.pointer));
		int value = Base64Encoding.decodeVL64(this.body, this.pointer);
		this.pointer += length;
		return value;
	}

	public boolean readBool() {
		return this.readInt() > 0;
	}

	public String readStr() {
		// Fewer than 2 bytes can't hold the length prefix, so the rest is consumed and "" is
		// returned.
		if (this.remaining() < 2) {
			this.pointer = this.body.length;
			return "";
		}
		// Strings carry a 2-char Base64 length; a length beyond the remaining bytes is cut to what
		// is left, e.g. a claimed 10 with 5 bytes after the prefix reads 5.
		int length = Math.min(Base64Encoding.decodeB64(this.body, this.pointer, 2), this.remaining() - 2);
		String value = new String(this.body, this.pointer + 2, length, StandardCharsets.UTF_8);
		this.pointer += 2 + length;
		return value;
	}

	public int remaining() {
		return this.body.length - this.pointer;
	}

	public boolean contains(byte b) {
		for (byte c : this.body) {
			if (c == b) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "[" + this.msgId + "] " + this.header() + ServerMessage.printable(this.body, this.body.length);
	}
}

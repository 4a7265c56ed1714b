/*
 * Encodes and decodes the protocol's numbers. Base64 packs an unsigned value into a fixed number
 * of chars, 6 bits each, high bits first; e.g. encodeB64(130, 2) gives 0x42 0x42, "BB". VL64
 * stores a signed value in 1 to 6 bytes: the first byte holds the length, the sign and the low 2
 * bits, and each later byte holds 6 more bits.
 */
package org.obrarix.net.messages;

import java.util.Arrays;

/** Protocol number encodings: Base64 (each char 0x40 + 6 bits, high bits first) and VL64. */
public final class Base64Encoding {

	private Base64Encoding() { }

	public static byte[] encodeB64(int value, int length) {
		byte[] out = new byte[length];
		for (int i = 0; i < length; i++) {
			// Bits above 6 × length are dropped, so two chars hold 0 to 4095.
			out[i] = (byte) (0x40 | ((value >> (6 * (length - 1 - i))) & 0x3F));
		}
		return out;
	}

	public static int decodeB64(byte[] data, int offset, int length) {
		int value = 0;
		for (int i = 0; i < length; i++) {
			value = (value << 6) | ((data[offset + i] - 0x40) & 0x3F);
		}
		return value;
	}

	public static byte[] encodeVL64(int value) {
		byte[] buffer = new byte[6];
		int abs = Math.abs(value);
		int pos = 1;
		int rest = abs >> 2;
		while (rest != 0) {
			buffer[pos++] = (byte) (0x40 | (rest & 0x3F));
			rest >>= 6;
		}
		// E.g. 5: the remaining value 1 goes in byte 0x41, then the first byte is 0x40 | 2 << 3 |
		// 1 = 0x51, giving "QA"; 0 encodes as the single byte 0x48, "H".
		buffer[0] = (byte) (0x40 | (value < 0 ? 4 : 0) | (pos << 3) | (abs & 3));
		return Arrays.copyOf(buffer, pos);
	}

	public static int vl64Length(byte[] data, int offset) {
		return (data[offset] >> 3) & 7;
	}

	public static int decodeVL64(byte[] data, int offset) {
		int length = vl64Length(data, offset);
		int value = data[offset] & 3;
		int shift = 2;
		for (int i = 1; i < length; i++) {
			value |= (data[offset + i] & 0x3F) << shift;
			shift += 6;
		}
		return ((data[offset] & 4) != 0) ? -value : value;
	}
}

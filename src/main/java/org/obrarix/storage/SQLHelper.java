/*
 * Escapes text for use inside a quoted SQL literal by putting a backslash before quotes and
 * backslashes and writing control characters as escape pairs; null becomes empty text.
 */
package org.obrarix.storage;

/** Helpers for SQL text that is built by concatenation. */
public final class SQLHelper {

	private SQLHelper() { }

	public static String escape(String value) {
		if (value == null) {
			return "";
		}
		// The extra capacity leaves room for a few escapes, e.g. it's becomes it\'s, one character
		// longer.
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\0': sb.append("\\0"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case 26: sb.append("\\Z"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}

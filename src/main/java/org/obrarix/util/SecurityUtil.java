package org.obrarix.util;

/**
 * Cleans text that users send before it is stored or shown to others.
 */
public final class SecurityUtil {

	private SecurityUtil() { }

	public static String filterStr(String text) {
		return filterStr(text, false);
	}

	/**
	 * Strips the protocol's control characters (bytes 0 to 31); with allowBreaks, line breaks
	 * (13) stay.
	 */
	public static String filterStr(String text, boolean allowBreaks) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c >= 32 || (allowBreaks && c == 13)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

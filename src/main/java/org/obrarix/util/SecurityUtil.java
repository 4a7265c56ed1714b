package org.obrarix.util;

/** Cleans text that users send before it is stored or shown to others. */
public final class SecurityUtil {

	private SecurityUtil() { }

	public static String filterStr(String text) {
		return filterStr(text, false);
	}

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

/*
 * Loads settings from a properties file and reads them as trimmed strings, or as ints that fall
 * back to a default.
 */
package org.obrarix.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The server's settings, read from a properties file. */
public final class PropertiesBox {

	private final Properties props = new Properties();

	public boolean load(String file) {
		try (InputStream in = new FileInputStream(file)) {
			// The file is parsed into a separate object first, so a read error leaves the previous
			// settings untouched.
			Properties loaded = new Properties();
			loaded.load(in);
			synchronized (this.props) {
				this.props.clear();
				this.props.putAll(loaded);
			}
			return true;
		} catch (IOException ex) {
			Logger.getInstance().error("PropertiesBox", String.format("Could not read '%s'.", file), ex);
			return false;
		}
	}

	public int size() {
		return this.props.size();
	}

	public String get(String key, String def) {
		return this.props.getProperty(key, def).trim();
	}

	public int getInt(String key, int def) {
		try {
			// A missing key falls back to the text of def, and a value that is not a whole number,
			// such as "12a", returns def.
			return Integer.parseInt(this.get(key, Integer.toString(def)));
		} catch (NumberFormatException ex) {
			return def;
		}
	}
}

/*
 * Prints each line to System.out as time, level, source and message in brackets; the source is
 * printed through its toString.
 */
package org.obrarix.core;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Writes log lines to the console; the source is a tag or an object such as a Session. */
public final class Logger {

	private static final Logger instance = new Logger();

	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	private Logger() { }

	public void info(Object source, String message) {
		this.write("INFO", source, message);
	}

	public void warning(Object source, String message) {
		this.write("WARNING", source, message);
	}

	public void debug(Object source, String message) {
		this.write("DEBUG", source, message);
	}

	public void error(Object source, String message, Throwable ex) {
		this.write("ERROR", source, message);
		// The stack trace goes to System.out after the line and outside the lock, so other lines
		// can appear between them.
		if (ex != null) {
			ex.printStackTrace(System.out);
		}
	}

	/**
	 * synchronized keeps the shared SimpleDateFormat, which is not thread-safe, to one thread at a
	 * time.
	 */
	private synchronized void write(String level, Object source, String message) {
		System.out.println(String.format("[%s] [%s] [%s] %s", this.timeFormat.format(new Date()), level, source, message));
	}

	public static Logger getInstance() {
		return instance;
	}
}

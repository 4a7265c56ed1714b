package org.obrarix.core;

import org.obrarix.ObraRix;

/** Stops the server when the program is terminated (Ctrl-C). */
public final class ShutdownHook extends Thread {

	private final ObraRix server;

	public ShutdownHook(ObraRix server) {
		super("ShutdownHook");
		this.server = server;
	}

	@Override
	public void run() {
		this.server.stop("program terminated");
	}
}

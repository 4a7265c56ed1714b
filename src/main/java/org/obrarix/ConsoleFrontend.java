package org.obrarix;

/** Starts the server with the properties file named on the command line. */
public final class ConsoleFrontend {

	private ConsoleFrontend() { }

	public static void main(String[] args) {
		String propsFile = (args.length > 0) ? args[0] : "obrarix.properties";
		if (!ObraRix.createInstance(propsFile).start()) {
			System.exit(1);
		}
	}
}

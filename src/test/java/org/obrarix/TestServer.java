/*
 * Starts one server for the whole test run, on free ports and with a fresh database named after
 * the process id. It then gives tests helpers to insert rows and read single values. The helpers
 * sql and queryValue connect through connect, which calls start first, so whichever test runs
 * first boots the server. queryValue first flushes the server's query queue so that writes the
 * server has deferred are visible. A shutdown hook stops the server and drops the database.
 */
package org.obrarix;

import java.io.InputStream;
import java.io.Writer;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/** The server all tests share: started once per run from test.properties, on free ports, with its own database. */
public final class TestServer {

	/**
	 * Filled by start. Tests use port to connect and remotePort for UDP commands.
	 */
	public static int port, remotePort;
	/**
	 * Stays null until start fully succeeds, so start is a no-op after a successful run and
	 * retries after a failed one.
	 */
	private static String dbName;

	public static synchronized void start() {
		if (dbName != null) {
			return;
		}
		try {
			Properties props = new Properties();
			try (InputStream in = TestServer.class.getResourceAsStream("/test.properties")) {
				props.load(in);
			}
			// The process id suffix gives concurrent test runs on one MariaDB separate databases.
			String name = props.getProperty("db.name") + "_" + ProcessHandle.current().pid();
			// Port 0 lets the OS choose free ports. Both sockets are closed before the server
			// starts, so the server can bind those same ports.
			try (ServerSocket tcp = new ServerSocket(0); DatagramSocket udp = new DatagramSocket(0)) {
				port = tcp.getLocalPort();
				remotePort = udp.getLocalPort();
			}
			try (Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
					Statement st = conn.createStatement()) {
				st.execute("DROP DATABASE IF EXISTS " + name);
				st.execute("CREATE DATABASE " + name);
				st.execute("USE " + name);
				// Strips "--" comment lines, then splits on a semicolon followed by whitespace and
				// a newline. A semicolon in the middle of a line stays inside its statement.
				for (String statement : Files.readString(Paths.get("sql/obrarix.sql")).replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
					if (!statement.isBlank()) {
						st.execute(statement);
					}
				}
			}
			props.setProperty("db.name", name);
			props.setProperty("net.portnumber", "" + port);
			props.setProperty("remote.portnumber", "" + remotePort);
			Path file = Files.createTempFile("obrarix-test", ".properties");
			try (Writer out = Files.newBufferedWriter(file)) {
				props.store(out, null);
			}
			// The server reads the rewritten properties from a temp file, with the per-run
			// database name and both ports in place of the originals.
			if (!ObraRix.createInstance(file.toString()).start()) {
				throw new IllegalStateException("the test server did not start");
			}
			dbName = name;
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				ObraRix.getInstance().stop("tests done");
				sql("DROP DATABASE " + dbName);
			}));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws Exception {
		// Generated keys are requested for every statement so that sql can return an insert's new
		// id.
		PreparedStatement st = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i = 0; i < params.length; i++) {
			st.setObject(i + 1, params[i]);
		}
		return st;
	}

	private static Connection connect() throws Exception {
		start();
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + dbName, "root", "");
	}

	/** Runs a statement on the test database; returns the generated key of an insert, or 0. */
	public static int sql(String sql, Object... params) {
		try (Connection conn = connect(); PreparedStatement st = prepare(conn, sql, params)) {
			st.execute();
			ResultSet keys = st.getGeneratedKeys();
			// Statements that generate no key return 0. For example, an UPDATE or a DROP DATABASE
			// gives 0.
			return keys.next() ? keys.getInt(1) : 0;
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** Returns the first column of the first row, or null, once the server's queued writes ran. */
	public static String queryValue(String sql, Object... params) {
		ObraRix.getInstance().getDb().getQueryQueue().flush();
		try (Connection conn = connect(); PreparedStatement st = prepare(conn, sql, params)) {
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** Adds a user whose ticket is username + "-ticket"; returns its id. */
	public static int createUser(String username, int roleId, int credits) {
		return sql("INSERT INTO users(username,sso_ticket,role_id,credits) VALUES (?,?,?,?)",
				username, username + "-ticket", roleId, credits);
	}

	/** Adds a guest room from model_a; returns its id. */
	public static int createRoom(int ownerId, String name) {
		// The room always gets model_a. Any other column takes the database default.
		return sql("INSERT INTO rooms(owner_id,name,model) VALUES (?,?,'model_a')", ownerId, name);
	}

	/** Adds an item (room 0: the owner's inventory); returns its id. */
	public static int createItem(int definitionId, int ownerId, int roomId, int x, int y, String customData) {
		return sql("INSERT INTO items(definition_id,owner_id,room_id,x,y,customdata) VALUES (?,?,?,?,?,?)",
				definitionId, ownerId, roomId, x, y, customData);
	}
}

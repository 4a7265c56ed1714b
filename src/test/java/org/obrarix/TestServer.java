package org.obrarix;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The server all tests talk to: started once per test run from test.properties, on free ports,
 * with its own database built from sql/obrarix.sql.
 */
public final class TestServer {

	public static int port;
	public static int remotePort;
	public static String dbName;
	private static boolean started;

	private TestServer() { }

	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			Properties props = new Properties();
			try (InputStream in = TestServer.class.getResourceAsStream("/test.properties")) {
				props.load(in);
			}
			dbName = props.getProperty("db.name") + "_" + ProcessHandle.current().pid();
			try (ServerSocket tcp = new ServerSocket(0); DatagramSocket udp = new DatagramSocket(0)) {
				port = tcp.getLocalPort();
				remotePort = udp.getLocalPort();
			}
			try (Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
					Statement st = conn.createStatement()) {
				st.execute("DROP DATABASE IF EXISTS " + dbName);
				st.execute("CREATE DATABASE " + dbName);
				st.execute("USE " + dbName);
				String schema = new String(Files.readAllBytes(Paths.get("sql/obrarix.sql")), StandardCharsets.UTF_8);
				for (String statement : schema.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
					if (!statement.isBlank()) {
						st.execute(statement);
					}
				}
			}
			props.setProperty("db.name", dbName);
			props.setProperty("net.portnumber", Integer.toString(port));
			props.setProperty("remote.portnumber", Integer.toString(remotePort));
			Path file = Files.createTempFile("obrarix-test", ".properties");
			try (OutputStream out = new FileOutputStream(file.toFile())) {
				props.store(out, null);
			}
			if (!ObraRix.createInstance(file.toString()).start()) {
				throw new IllegalStateException("the test server did not start");
			}
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				ObraRix.getInstance().stop("tests done");
				sql("DROP DATABASE " + dbName);
			}));
			started = true;
		} catch (IOException | SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static Connection connect() throws SQLException {
		start();
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + dbName, "root", "");
	}

	/**
	 * Runs a statement on the test database.
	 * @return the generated key of an insert, or 0
	 */
	public static int sql(String sql, Object... params) {
		try (Connection conn = connect(); PreparedStatement st = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			st.execute();
			ResultSet keys = st.getGeneratedKeys();
			return keys.next() ? keys.getInt(1) : 0;
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * @return the first column of the first row, or null, once the server's queued writes ran
	 */
	public static String queryValue(String sql, Object... params) {
		ObraRix.getInstance().getDb().getQueryQueue().flush();
		try (Connection conn = connect(); PreparedStatement st = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Adds a user with a ticket of its own.
	 * @return the user's id
	 */
	public static int createUser(String username, int roleId, int credits) {
		return sql("INSERT INTO users(username,sso_ticket,role_id,credits) VALUES (?,?,?,?)",
				username, username + "-ticket", roleId, credits);
	}

	/**
	 * Adds a guest room from model_a.
	 * @return the room's id
	 */
	public static int createRoom(int ownerId, String name) {
		return sql("INSERT INTO rooms(owner_id,name,model) VALUES (?,?,'model_a')", ownerId, name);
	}

	/**
	 * Adds an item; room 0 puts it in the owner's inventory.
	 * @return the item's id
	 */
	public static int createItem(int definitionId, int ownerId, int roomId, int x, int y, String customData) {
		return sql("INSERT INTO items(definition_id,owner_id,room_id,x,y,customdata) VALUES (?,?,?,?,?,?)",
				definitionId, ownerId, roomId, x, y, customData);
	}
}

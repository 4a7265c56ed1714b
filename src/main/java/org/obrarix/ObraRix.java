package org.obrarix;

import org.obrarix.access.AccessControl;
import org.obrarix.catalog.Catalog;
import org.obrarix.core.Logger;
import org.obrarix.core.PropertiesBox;
import org.obrarix.core.ShutdownHook;
import org.obrarix.items.ItemManager;
import org.obrarix.modules.ModuleManager;
import org.obrarix.net.NetManager;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.SQLDatabase;
import org.obrarix.support.SupportCenter;

/**
 * The global ObraRix class, this is the highest of the class tree.
 * Here the server is kick-started and essential things begin from here.
 */

public final class ObraRix {

	/** Instance of this class */
	private static ObraRix instance;

	/** Is the server alive? */
	private boolean alive = false;
	/** Server start time in local milliseconds */
	private long startTime = 0;
	/** Properties file used */
	private String propsFile = null;
	/** System properties */
	private PropertiesBox props = null;
	/** Database connection */
	private SQLDatabase db = null;
	/** Module manager */
	private ModuleManager modMgr = null;

	/**
	 * Creates a new ObraRix instance.
	 * @param propsFile properties file to use
	 */
	public ObraRix(String propsFile) {
		// set variables
		this.alive = false;
		// The constructor only prepares state; nothing connects or listens until start() runs.
		this.startTime = 0;
		this.propsFile = propsFile;
		this.props = new PropertiesBox();
		this.db = null;
		this.modMgr = new ModuleManager();
		
		// print header
		System.out.println("1111111111111111111111111111111111111111111");
		System.out.println("1100000000000000000000000000000000000000011");
		System.out.println("1101111         ObraRix           1111011");
		System.out.println("1101111111111111111111111111111111111111011");
		System.out.println("1101111  COPYRIGHT (C) 2011 Alex Q. 1111011");
		System.out.println("1101111111111111111111111111111111111111011");
		System.out.println("1101111      Parts written by:      1111011");
		System.out.println("1101111     Sam 'Kestrel' Brooks    1111011");
		System.out.println("1101111     Ben 'Bram' Walters      1111011");
		System.out.println("1101111111111111111111111111111111111111011");
		System.out.println("1101111     www.hotel.example       1111011");
		System.out.println("1100000000000000000000000000000000000000011");
		System.out.println("1111111111111111111111111111111111111111111");
		System.out.println();
	}

	/**
	 * Initializes the server and dependant classes and frameworks.
	 * @return true if the server was started successfully, false otherwise
	 */
	public boolean start() {
		// get start time in local milliseconds
		long beginTime = System.currentTimeMillis();

		// Properties must load first because the database is built from them.
		Logger.getInstance().info("ObraRix", "Starting...");

		// reload props
		if(!reloadProperties())
			return false;

		// connect to database
		this.db = new SQLDatabase(this.props);
		// Any early return leaves alive false, so a later stop() returns immediately.
		if(db.test()) {
			Logger.getInstance().info("SQLDatabase", "Connection successful.");
		} else {
			Logger.getInstance().warning("SQLDatabase", "Connection failed.");
			return false;
		}

		// open query queue
		if(!this.db.getQueryQueue().open())
			return false;

		// start connection monitor
		this.db.getConnMgr().startMonitor();

		// load modules
		this.modMgr.reloadModules();

		// The session count also sizes the network workers below.
		int CLIENTS_EXPECTED = props.getInt("sessions.expected", 100);
		
		// init managers
		SessionManager.createInstance(CLIENTS_EXPECTED);
		// Each manager is created before it reloads, because the reload goes through
		// getInstance().
		AccessControl.createInstance();
		AccessControl.getInstance().reloadUserRoles();
		ItemManager.createInstance();	
		ItemManager.getInstance().reloadDefinitions();

		// With "auto", integer division gives (600 / 2) / 30 = 10 room workers. Any value below 60
		// yields 0.
		int ROOMS_EXPECTED = props.getInt("rooms.instances.expected", 50);
		// "auto": half of the expected rooms, 30 rooms per worker
		int ROOM_WORKERS =						
			(props.get("rooms.workers.initial", "auto").equals("auto")) ?
				(ROOMS_EXPECTED / 2) / 30 :
				props.getInt("rooms.workers.initial", 0);
		
		RoomManager.createInstance(ROOMS_EXPECTED, ROOM_WORKERS);

		RoomNavigator.createInstance(props.getInt("rooms.navigator.refreshtime", 5));
		RoomNavigator.getInstance().reload();
		// The catalog reloads after item definitions so that its products can resolve their
		// definitions through ItemManager.
		Catalog.createInstance();
		Catalog.getInstance().reload();
		SupportCenter.createInstance();
		SupportCenter.getInstance().start();

		// With "auto" and the default of 100 sessions, (100 / 2) / 50 = 1 network worker.
		int PORTNUMBER = props.getInt("net.portnumber", 1337);
		// "auto": half of the expected sessions, 50 clients per worker
		int NET_WORKERS = 
			props.get("net.workers.initial", "auto").equals("auto") ?
				(CLIENTS_EXPECTED / 2) / 50 :
				props.getInt("net.workers.initial", 0);
		
		// init network
		NetManager.createInstance(PORTNUMBER, NET_WORKERS);
		// The listener starts only after every manager exists, so incoming sessions can reach
		// them.
		NetManager.getInstance().reloadBlacklist();

		// start network
		if(!NetManager.getInstance().getListener().start())
			return false;

		// start module manager
		this.modMgr.start();

		// add shutdown hook (for when program is terminated through Ctrl-C)
		Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));

		// flag as alive
		this.alive = true;

		// get current time in local milliseconds
		this.startTime = System.currentTimeMillis();

		// The reported time covers the whole start sequence, from before properties load until the
		// server is flagged alive.
		Logger.getInstance().info(
			"ObraRix",
			String.format("Started in %d ms.", this.startTime - beginTime)
		);

		return true;
	}

	/**
	 * Reloads the system properties from the properties file.
	 * @return true if the properties were loaded, false otherwise
	 */
	public boolean reloadProperties() {
		// attempt to reload properties file
		boolean succes = this.props.load(this.propsFile);

		if(succes) {
			Logger.getInstance().info(
				"ObraRix",
				String.format("Loaded %d properties.", this.props.size())
			);
		} else
			Logger.getInstance().warning("ObraRix", "Failed loading system properties.");

		return succes;
	}

	/**
	 * Attempts to stop all remaining processes and exits the server. Synchronized, so a remote
	 * shutdown and the shutdown hook running at once stop the server only once.
	 * @param reason reason why server shuts down
	 */
	public synchronized void stop(String reason) {
		// already dead?
		if(!this.alive)
			return;

		// The listener stops first so that no new clients arrive while sessions, rooms and modules
		// wind down. The database closes last because the earlier steps may still queue queries.
		Logger.getInstance().info("ObraRix", String.format("Initiating shutdown sequence... (reason: %s)", reason));

		// stop receiving incoming connections
		NetManager.getInstance().getListener().stop();

		// disable further activity in sessions
		SessionManager.getInstance().onShutdown();

		// disable further activity in rooms
		RoomManager.getInstance().onShutdown();
		
		// disable further activity in support center
		SupportCenter.getInstance().onShutdown();

		// unload modules
		this.modMgr.unloadModules();
		// stop module manager
		this.modMgr.stop();

		// stop all network workers
		NetManager.getInstance().stopWorkers();

		// close the query queue
		this.db.getQueryQueue().close();

		// close all database connections
		this.db.getConnMgr().closeAll();

		// stop connection monitor
		this.db.getConnMgr().stopMonitor();

		// flag as dead
		this.alive = false;

		Logger.getInstance().info("ObraRix", "Shutdown sequence completed.");
	}

	/**
	 * @return a displayable version string containing the application title and version
	 */
	public String versionString() {
		return "ObraRix v0.8.4-dev 'Skylark'";
	}

	/**
	 * @return true if the server is alive, false if dead
	 */
	public boolean alive() { return this.alive; }
	/**
	 * @return server start time in local milliseconds
	 */
	public long getStartTime() { return this.startTime; }

	/**
	 * @return global system properties
	 */
	public PropertiesBox getProperties() { return this.props; }
	/**
	 * @return database connection
	 */
	public SQLDatabase getDb() { return this.db; }
	/**
	 * @return module manager
	 */
	public ModuleManager getModMgr() { return this.modMgr; }

	/**
	 * @return the instance of this ObraRix class
	 */
	public static final ObraRix getInstance() {
		// Returns null until createInstance has run.
		return instance;
	}

	/**
	 * Creates an instance of ObraRix and assigns it to the instance variable.
	 */
	public static ObraRix createInstance(String propsFile) {
		ObraRix instance = new ObraRix(propsFile);
		Logger.getInstance().info("ObraRix", instance.versionString());

		// The static instance is set only after construction and version logging, so getInstance()
		// returns null inside the constructor.
		ObraRix.instance = instance;
		return instance;
	}

}

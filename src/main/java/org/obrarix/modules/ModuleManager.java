/*
 * Creates modules from the comma-separated class names in the 'modules' property and loads them in
 * list order. Loaded modules go into a map keyed by package name that keeps load order.
 * Requirements are checked against that map, so a required module must be listed before the one
 * that needs it. A daemon thread started by start ticks once a second and passes the time to each
 * module's pulse, and stop interrupts it. Loading, unloading, pulsing and status queries share the
 * map under its own lock, and unloading runs in reverse load order.
 */
package org.obrarix.modules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;

/** Loads the classes of the 'modules' property, in order, and runs their pulse timers. */
public final class ModuleManager {

	private final Map<String, Module> loaded = new LinkedHashMap<String, Module>();
	private Thread pulseThread;

	public void reloadModules() {
		this.unloadModules();
		// An absent property gives an empty string; blank entries, e.g. from "a.B, ,c.D", are
		// skipped.
		String list = ObraRix.getInstance().getProperties().get("modules", "");
		for (String className : list.split(",")) {
			className = className.trim();
			if (className.length() > 0) {
				this.load(className);
			}
		}
		Logger.getInstance().info("ModuleMgr", String.format("Loaded %d module(s).", this.loaded.size()));
	}

	private void load(String className) {
		Module module;
		try {
			// Needs an accessible no-argument constructor. LinkageError is caught too, so a class
			// whose own dependencies fail to link is logged and skipped, and the remaining loads
			// go on.
			module = (Module) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception | LinkageError ex) {
			Logger.getInstance().error("ModuleMgr", String.format("Could not create module '%s'.", className), ex);
			return;
		}
		for (String required : module.getRequirements()) {
			if (!this.loaded.containsKey(required)) {
				Logger.getInstance().warning("ModuleMgr", String.format("Module '%s' requires module '%s', which is not loaded. Module not loaded.", module.getName(), required));
				return;
			}
		}
		boolean ok;
		try {
			// A thrown exception counts like onLoad returning false: the module stays out of the
			// map and onUnload is never called for it.
			ok = module.onLoad();
		} catch (Exception ex) {
			Logger.getInstance().error("ModuleMgr", String.format("Error loading module '%s'.", module.getName()), ex);
			ok = false;
		}
		if (!ok) {
			Logger.getInstance().warning("ModuleMgr", String.format("Module '%s' failed to load.", module.getName()));
			return;
		}
		synchronized (this.loaded) {
			this.loaded.put(module.getName(), module);
		}
		Logger.getInstance().info("ModuleMgr", String.format("Loaded module '%s' v%s.", module.getName(), module.getVersion()));
	}

	public void unloadModules() {
		List<Module> modules;
		synchronized (this.loaded) {
			// The map is copied and cleared under the lock, so onUnload runs outside it and any
			// later pulse snapshot holds none of these modules.
			modules = new ArrayList<Module>(this.loaded.values());
			this.loaded.clear();
		}
		// Reverse order unloads a module before the modules it required, which were loaded
		// earlier; one module's failure doesn't stop the rest.
		for (int i = modules.size() - 1; i >= 0; i--) {
			try {
				modules.get(i).onUnload();
			} catch (Exception ex) {
				Logger.getInstance().error("ModuleMgr", String.format("Error unloading module '%s'.", modules.get(i).getName()), ex);
			}
		}
	}

	public void start() {
		this.pulseThread = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					return;
				}
				List<Module> modules;
				synchronized (this.loaded) {
					// Pulsing runs on a copy, so modules can be loaded or unloaded while a tick is
					// running.
					modules = new ArrayList<Module>(this.loaded.values());
				}
				for (Module module : modules) {
					try {
						module.pulse(System.currentTimeMillis());
					} catch (Exception ex) {
						Logger.getInstance().error("ModuleMgr", String.format("Error in pulse of module '%s'.", module.getName()), ex);
					}
				}
			}
		}, "ModulePulse");
		this.pulseThread.setDaemon(true);
		this.pulseThread.start();
	}

	public void stop() {
		if (this.pulseThread != null) {
			this.pulseThread.interrupt();
			this.pulseThread = null;
		}
	}

	/**
	 * Returns name to status string in load order; the status is null for modules that don't
	 * override getStatusString.
	 */
	public Map<String, String> getLoadedModules() {
		Map<String, String> modules = new LinkedHashMap<String, String>();
		synchronized (this.loaded) {
			for (Module module : this.loaded.values()) {
				modules.put(module.getName(), module.getStatusString());
			}
		}
		return modules;
	}
}

/*
 * Base for plug-ins that ModuleManager creates by reflection, checks against their required
 * modules, loads and pulses. A module lists the package names of the modules it needs through
 * require. It can schedule a periodic onPulse with enablePulseTimer, and it keeps string settings
 * in the module_config table under its package name. The pulse fields are set by the module's own
 * calls and read by the manager's pulse thread.
 */
package org.obrarix.modules;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;

/** A plug-in loaded by the ModuleManager. Its name is its package name. */
public abstract class Module {

	private final Version version;
	private final List<String> requirements = new ArrayList<String>();
	private int pulseInterval;
	private long nextPulse;

	public Module(Version version, String description, String author, String url) {
		this.version = version;
	}

	public abstract boolean onLoad();

	public abstract void onUnload();

	public String getStatusString() {
		return null;
	}

	protected void require(String name) {
		this.requirements.add(name);
	}

	/**
	 * The first pulse comes one full interval after this call; e.g. 30 seconds set at time T fires
	 * at the first manager tick at or after T+30 s.
	 */
	protected void enablePulseTimer(int seconds) {
		this.pulseInterval = seconds;
		this.nextPulse = System.currentTimeMillis() + seconds * 1000L;
	}

	protected void disablePulseTimer() {
		// With an interval of 0, pulse skips every tick until the timer is enabled again.
		this.pulseInterval = 0;
	}

	protected void onPulse() {
	}

	void pulse(long now) {
		if (this.pulseInterval > 0 && now >= this.nextPulse) {
			// The next pulse is scheduled from the tick that ran, not from the planned time, so a
			// late pulse doesn't trigger catch-up pulses.
			this.nextPulse = now + this.pulseInterval * 1000L;
			this.onPulse();
		}
	}

	public String getConfigValue(String key) {
		DatabaseResult result = ObraRix.getInstance().getDb().query(
				"SELECT value FROM module_config WHERE module=? AND name=?", this.getName(), key);
		// Gives null when no row exists for this module and key.
		String value = result.row() ? result.getString("value") : null;
		result.release();
		return value;
	}

	public void setConfigValue(String key, String value) {
		ObraRix.getInstance().getDb().execute(
				"REPLACE INTO module_config(module,name,value) VALUES (?,?,?)", this.getName(), key, value);
	}

	public void deleteConfigValue(String key) {
		ObraRix.getInstance().getDb().execute(
				"DELETE FROM module_config WHERE module=? AND name=?", this.getName(), key);
	}

	/**
	 * A module's identity is its package name, so two module classes in one package share a name,
	 * config rows and one slot in the manager's loaded map.
	 */
	public String getName() {
		return this.getClass().getPackage().getName();
	}

	public List<String> getRequirements() {
		return this.requirements;
	}

	public Version getVersion() {
		return this.version;
	}
}

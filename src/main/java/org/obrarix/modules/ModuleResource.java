/*
 * Gives modules two hooks on a shared object: event listeners and a per-object key/value store.
 * Listeners live in one static table keyed by event id, so a listener added for an id hears that
 * event from every resource, and the source argument tells which one fired. fireEvent copies the
 * list under the table's lock and calls the listeners outside it.
 */
package org.obrarix.modules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.core.Logger;

/** An object modules hook into: event listeners and values stored by key. */
public abstract class ModuleResource {

	private static final Map<Integer, List<ModuleEventListener>> listeners = new HashMap<Integer, List<ModuleEventListener>>();

	private final Map<String, Object> storage = new ConcurrentHashMap<String, Object>();

	/**
	 * Adding the same listener twice makes it run twice per event; removeEventListener drops one
	 * occurrence.
	 */
	public static void addEventListener(int eventId, ModuleEventListener listener) {
		synchronized (listeners) {
			listeners.computeIfAbsent(eventId, id -> new ArrayList<ModuleEventListener>()).add(listener);
		}
	}

	public static void removeEventListener(int eventId, ModuleEventListener listener) {
		synchronized (listeners) {
			List<ModuleEventListener> list = listeners.get(eventId);
			if (list != null) {
				list.remove(listener);
			}
		}
	}

	public void fireEvent(int eventId) {
		this.fireEvent(eventId, null);
	}

	public void fireEvent(int eventId, Object args) {
		List<ModuleEventListener> list;
		synchronized (listeners) {
			List<ModuleEventListener> registered = listeners.get(eventId);
			if (registered == null) {
				return;
			}
			// Calling on a copy lets a listener add or remove listeners without a
			// ConcurrentModificationException; a listener removed during a firing still receives
			// that firing.
			list = new ArrayList<ModuleEventListener>(registered);
		}
		for (ModuleEventListener listener : list) {
			try {
				listener.handle(this, args);
			} catch (Exception ex) {
				// One listener's exception is logged and the remaining listeners still run.
				Logger.getInstance().error(this, String.format("Error in listener for event %d.", eventId), ex);
			}
		}
	}

	public Object get(String key) {
		return this.storage.get(key);
	}

	public void set(String key, Object value) {
		// ConcurrentHashMap rejects null values, so setting null removes the key and has then
		// returns false.
		if (value == null) {
			this.storage.remove(key);
		} else {
			this.storage.put(key, value);
		}
	}

	public boolean has(String key) {
		return this.storage.containsKey(key);
	}
}

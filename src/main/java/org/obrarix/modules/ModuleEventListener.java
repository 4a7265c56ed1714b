package org.obrarix.modules;

/** Called when an event that it listens to fires on a module resource. */
public interface ModuleEventListener {
	void handle(ModuleResource source, Object args);
}

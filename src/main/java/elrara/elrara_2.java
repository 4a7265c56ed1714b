package elrara;

import org.obrarix.items.ItemImplRegistry;
import org.obrarix.modules.Module;
import org.obrarix.modules.Version;

/**
 * Module mapping the "Teleporter" item implementation name to TeleporterItem.
 */
public final class elrara_2 extends Module {
	// ---------------------------------------------------------------------
	// Module interface.
	// ---------------------------------------------------------------------
	public elrara_2() {
		super(
			new Version(1, 0, 0),
			"Enables support for teleporter furniture items.",
			"Module Author",
			"http://modules.example/elrara/"
		);
	}
	
	@Override
	public boolean onLoad() {
		// Register furniture implementation.
		ItemImplRegistry.register("Teleporter", TeleporterItem.class);
		
		return true;
	}
	
	/**
	 * Unregisters by the same name used in onLoad, so both strings must stay equal.
	 */
	@Override
	public void onUnload() {
		// Unregister furniture implementation.
		ItemImplRegistry.unregister("Teleporter");
	}
}

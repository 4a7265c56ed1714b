/*
 * Registers the VendingMachineItem implementation under the "VendingMachine" key when the module
 * loads and removes it on unload; the two key strings must match for unload to remove the
 * registration.
 */
package jalvefen;

import org.obrarix.items.ItemImplRegistry;
import org.obrarix.modules.Module;
import org.obrarix.modules.Version;

public final class jalvefen_2 extends Module {
	// ---------------------------------------------------------------------
	// Module interface.
	// ---------------------------------------------------------------------
	public jalvefen_2() {
		super(
			new Version(1, 0, 0),
			"Enables support for vending machine items.",
			"Module Author",
			"http://modules.example/jalvefen/"
		);
	}
	
	@Override
	public boolean onLoad() {
		// Register furniture implementation.
		ItemImplRegistry.register("VendingMachine", VendingMachineItem.class);
		
		return true;
	}
	
	@Override
	public void onUnload() {
		// Unregister furniture implementation.
		ItemImplRegistry.unregister("VendingMachine");
	}
}

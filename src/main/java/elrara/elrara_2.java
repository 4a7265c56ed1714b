/*
 * Plugs teleporter furniture into the server: onLoad registers the TeleporterItem implementation
 * under "Teleporter" and adds a room-enter listener, and onUnload removes both. The listener reads
 * the teleporter id a session carries into a new room and clears it. It then places the arriving
 * room user into that item when the item is a teleporter with nobody in it.
 */
package elrara;

import org.obrarix.items.Item;
import org.obrarix.items.ItemImplRegistry;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.Version;
import org.obrarix.sessions.Session;

public final class elrara_2 extends Module {
	// Puts a user who teleported in from another room into the teleporter the session names, unless
	// another user is in it.
	private static final ModuleEventListener roomEnterHook = (source, args) -> {
		Session session = (Session) source;
		if (session.authenticatedTeleporterId != 0) {
			Item item = session.getRoomInstance().getItem(session.authenticatedTeleporterId);
			// The id is cleared before the check, so a pending teleport is used up once even when
			// the item is missing, is not a teleporter, or is occupied.
			session.authenticatedTeleporterId = 0;
			if (item instanceof TeleporterItem && ((TeleporterItem) item).user == null) {
				((TeleporterItem) item).receive(session.getRoomUser());
			}
		}
	};
	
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
		Session.addEventListener(Session.ON_ROOMENTER, roomEnterHook);
		
		return true;
	}
	
	@Override
	public void onUnload() {
		// Unregister furniture implementation.
		ItemImplRegistry.unregister("Teleporter");
		Session.removeEventListener(Session.ON_ROOMENTER, roomEnterHook);
	}
}

/*
 * Wires furniture trading into the server: onLoad adds the room-exit listener that ends any open
 * trade and registers a handler for each incoming trade message id, and onUnload undoes each step.
 * All handlers find the trade through the "trade" session value that Trade.createTrade sets on
 * both partners and Trade.end clears.
 */
package welrevan;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.Version;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMsgRegistry;

public final class welrevan_2 extends Module {
	// ---------------------------------------------------------------------
	// Event listeners. 
	// ---------------------------------------------------------------------
	private ModuleEventListener exitRoomHook = 
		new ExitRoomHook();
	
	// ---------------------------------------------------------------------
	// Module interface. 
	// ---------------------------------------------------------------------
	public welrevan_2() {
		super(
			new Version(1, 0, 0),
			"Enables support for furniture trading between users.",
			"Module Author",
			"http://modules.example/welrevan/"
		);
	}
	
	@Override
	public boolean onLoad() {
		// Register event listeners (4003: user left room).
		Session.addEventListener(Session.ON_ROOMEXIT, 
				exitRoomHook);
		
		// Register incoming trade messages.
		SessionMsgRegistry.register(68, 
				new UnacceptTradeHandler());
		
		SessionMsgRegistry.register(69, 
				new AcceptTradeHandler());
		
		SessionMsgRegistry.register(70,
				new StopTradeHandler());
		
		SessionMsgRegistry.register(71, 
				new InitTradeHandler());
		
		SessionMsgRegistry.register(72, 
				new OfferTradeItemHandler());
		
		SessionMsgRegistry.register(402, 
				new CompleteTradeHandler());
		
		// Ids 70 and 403 both route to StopTradeHandler, so either message ends the trade.
		SessionMsgRegistry.register(403,
				new StopTradeHandler());
		
		SessionMsgRegistry.register(405, 
				new TakeBackTradeItemHandler());
		
		return true;
	}

	@Override
	public void onUnload() {
		// Unregister event listeners.
		Session.removeEventListener(Session.ON_ROOMEXIT, 
				exitRoomHook);
		
		// Each id registered in onLoad is unregistered here; a new handler id must be added to
		// both lists.
		SessionMsgRegistry.unregister(68);
		SessionMsgRegistry.unregister(69);
		SessionMsgRegistry.unregister(70);
		SessionMsgRegistry.unregister(71);
		SessionMsgRegistry.unregister(72);
		SessionMsgRegistry.unregister(402);
		SessionMsgRegistry.unregister(403);
		SessionMsgRegistry.unregister(405);
	}
}

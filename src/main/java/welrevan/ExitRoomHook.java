package welrevan;

import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.ModuleResource;
import org.obrarix.sessions.Session;

/**
 * Runs on leaving a room (event 4003, registered by welrevan_2) and ends any stored trade.
 */
public class ExitRoomHook implements ModuleEventListener {
	@Override
	public void handle(ModuleResource source, Object arguments) {
		// See if we are trading with anyone and terminate the trade if that's the case.
		Session session = (Session) source;
		
		Trade trade = (Trade) session.get("trade");
		if (trade != null)
			trade.end();
	}
}

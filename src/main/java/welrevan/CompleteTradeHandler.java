/*
 * Passes a completion request to the sender's stored trade; Trade.complete itself checks that both
 * sides accepted and that the trade is still current.
 */
package welrevan;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

public class CompleteTradeHandler implements SessionMessageHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		Trade trade = (Trade) session.get("trade");
		if (trade != null) {
			trade.complete();
		}
	}
}

/*
 * Ends the sender's stored trade, if any; Trade.end sends TradingClose to both partners and
 * removes the trade from both sessions.
 */
package welrevan;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

public class StopTradeHandler implements SessionMessageHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// Stop trading.
		Trade trade = (Trade) session.get("trade");
		if (trade != null)
			trade.end();
	}
}

/*
 * Withdraws the sender's acceptance and sends TradingAccept with the sender's user id and false to
 * both partners; the same message id with true marks acceptance.
 */
package welrevan;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

public class UnacceptTradeHandler implements SessionMessageHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		Trade trade = (Trade) session.get("trade");
		if (trade != null) {
			trade.get(session).unaccept();
			response.init(ETradeMessage.TradingAccept);
			response.appendInt(session.getUser().id);
			response.appendBool(false);
			trade.send(response);
		}
	}
}

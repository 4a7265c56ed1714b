/*
 * When the session has a trade and the item is found in the sender's inventory, removes the item
 * from this session's part of the trade and calls offerChanged. Otherwise nothing happens and no
 * reply is sent.
 */
package welrevan;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Takes an item (item id) back out of the sender's trade offer. */
public class TakeBackTradeItemHandler implements SessionMessageHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		Trade trade = (Trade) session.get("trade");
		// The item is looked up in the inventory, as when it was offered, not in the trade.
		Item item = session.getItemInventory().getItem(request.readInt());
		if (trade != null && item != null) {
			trade.get(session).removeItem(item);
			trade.offerChanged();
		}
	}
}

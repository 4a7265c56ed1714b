package welrevan;

import org.obrarix.items.Item;
import org.obrarix.items.ItemInventory;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;

/**
 * Two-party trade between p1 and p2; the methods below assume initialize has set both.
 */
public final class Trade {
	// ---------------------------------------------------------------------
	// Private properties.
	// ---------------------------------------------------------------------
	private TradePartner p1;
	private TradePartner p2;
	
	// ---------------------------------------------------------------------
	// Functions.
	// ---------------------------------------------------------------------
	/**
	 * Initializes this trade.
	 * @param partner1	Trade partner 1
	 * @param partner2	Trade partner 2
	 */
	public void initialize(TradePartner partner1, TradePartner partner2) {
		// Assign partners.
		this.p1 = partner1;
		this.p2 = partner2;
	}
	
	/**
	 * Terminates this trade.
	 */
	public void end() {
		send(new ServerMessage(ETradeMessage.TradingClose));
		p1.getSession().set("trade", null);
		p2.getSession().set("trade", null);
	}
	
	/** Resets both accepts and sends both offers to both partners. */
	public void offerChanged() {
		p1.unaccept();
		p2.unaccept();
		
		// Per partner: user id, item count, then id, definition id and sprite of each item.
		ServerMessage msg = new ServerMessage(ETradeMessage.TradingItemList);
		for (TradePartner partner : new TradePartner[] { p1, p2 }) {
			msg.appendInt(partner.getSession().getUser().id);
			msg.appendInt(partner.getOffer().size());
			for (Item item : partner.getOffer()) {
				msg.appendInt(item.id);
				msg.appendInt(item.definition.id);
				msg.appendStr(item.definition.sprite);
			}
		}
		send(msg);
	}
	
	/** Asks both partners to confirm (402) once both accepted. */
	public void askConfirmation() {
		if (p1.accepted() && p2.accepted())
			send(new ServerMessage(ETradeMessage.TradingConfirmation));
	}
	
	// ---------------------------------------------------------------------
	// Trade partner handling.
	// ---------------------------------------------------------------------
	/**
	 * Obtains a trade partner from the specified session.
	 * @param session	Session
	 * @return			TradePartner object
	 */
	public TradePartner get(Session session) {
		// Compares by reference, so only the exact Session objects given to createTrade match; any
		// other session gets null.
		if (p1.getSession() == session)
			return p1;
		else if (p2.getSession() == session)
			return p2;
		else
			return null;
	}
	
	// ---------------------------------------------------------------------
	// Messaging.
	// ---------------------------------------------------------------------
	/**
	 * Sends specified message to all trade partners.
	 * @param msg	Message to send
	 */
	public void send(ServerMessage msg) {
		// Builds the bytes once and sends the same data to both partners.
		byte[] data = msg.getResult();
		
		p1.getSession().getConnection().send(data);
		p2.getSession().getConnection().send(data);
	}
	
	// ---------------------------------------------------------------------
	// Completion.
	// ---------------------------------------------------------------------
	/**
	 * Completes this trade.
	 */
	public synchronized void complete() {
		// both partners may ask to complete at the same time; only the first one runs
		if (!p1.accepted() || !p2.accepted() || p1.getSession().get("trade") != this)
			return;
		
		swap(p1, p2);
		swap(p2, p1);
		
		send(new ServerMessage(ETradeMessage.TradingCompleted));
		send(new ServerMessage(EServerMessage.InventoryUpdate));
		end();
	}
	
	private static void swap(TradePartner giver, TradePartner taker) {
		ItemInventory from = giver.getSession().getItemInventory();
		ItemInventory to = taker.getSession().getItemInventory();
		for (Item item : giver.getOffer()) {
			if (from.getItem(item.id) == item) {
				from.removeItem(item.id);
				to.addItem(item, true);
			}
		}
	}
	
	/**
	 * Creates a new trading session.
	 * @param p1	Session of trade partner 1
	 * @param p2	Session of trade partner 2
	 */
	public static void createTrade(Session p1, Session p2) {
		if (p1.has("trade") || p2.has("trade")) {
			p1.send(new ServerMessage(ETradeMessage.TradingAlreadyOpen));
			return;
		}
		
		// Create trade and partners.
		Trade trade = new Trade();
		
		// Each partner keeps a back-reference to this trade.
		TradePartner partner1 = new TradePartner(trade, p1);
		TradePartner partner2 = new TradePartner(trade, p2);
		
		trade.initialize(partner1, partner2);
		
		// each user id with a 'can trade' flag
		p1.set("trade", trade);
		p2.set("trade", trade);
		
		ServerMessage msg = new ServerMessage(ETradeMessage.TradingOpen);
		msg.appendInt(p1.getUser().id);
		msg.appendBool(true);
		msg.appendInt(p2.getUser().id);
		msg.appendBool(true);
		trade.send(msg);
	}
}

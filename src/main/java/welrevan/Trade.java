package welrevan;

import org.obrarix.net.messages.ServerMessage;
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
	public void complete() {
	}
	
	/**
	 * Creates a new trading session.
	 * @param p1	Session of trade partner 1
	 * @param p2	Session of trade partner 2
	 */
	public static void createTrade(Session p1, Session p2) {
		// Create trade and partners.
		Trade trade = new Trade();
		
		// Each partner keeps a back-reference to this trade.
		TradePartner partner1 = new TradePartner(trade, p1);
		TradePartner partner2 = new TradePartner(trade, p2);
		
		trade.initialize(partner1, partner2);
	}
}

package welrevan;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

/**
 * One side of a trade: its session, acceptance flag and offered items.
 */
public final class TradePartner {
	// ---------------------------------------------------------------------
	// Private properties.
	// ---------------------------------------------------------------------
	private Trade trade;
	private Session session;
	
	private boolean accepted;
	private List<Item> offer;
	
	// ---------------------------------------------------------------------
	// Constructor.
	// ---------------------------------------------------------------------
	/**
	 * Creates a new trade partner.
	 * @param trade		Trade
	 * @param session	User session
	 */
	public TradePartner(Trade trade, Session session) {
		this.trade = trade;
		this.session = session;
		
		// A new partner starts unaccepted with an empty offer.
		accepted = false;
		offer = new ArrayList<Item>(3);
	}
	
	// ---------------------------------------------------------------------
	// Trade actions.
	// ---------------------------------------------------------------------
	/**
	 * Accepts the current trade deal.
	 */
	public void accept() {
		// Only sets the flag; accepting does not complete the trade.
		accepted = true;
	}
	
	/**
	 * Unaccepts the current trade deal.
	 */
	public void unaccept() {
		accepted = false;
	}
	
	// ---------------------------------------------------------------------
	// Trade offer modification.
	// ---------------------------------------------------------------------
	/**
	 * Adds an item to the current trade offer.
	 * @param item	Item to add
	 */
	public void addItem(Item item) {
		// See if the item is not already in our offer.
		if (offer.contains(item)) {
			// Duplicates, as judged by Item.equals, are ignored, so an item appears at most once.
			return;
		}
		
		// Skip items carrying the 'T' flag.
		if (item.is('T')) {
			// Items flagged 'T' are never added to an offer.
			return;
		}

		// Add item to offer.
		offer.add(item);
	}
	
	/**
	 * Removes an item from the current trade offer.
	 * @param item	Item to remove.
	 */
	public void removeItem(Item item) {
		// Removing an item that is not in the offer does nothing.
		offer.remove(item);
	}
	
	// ---------------------------------------------------------------------
	// Properties.
	// ---------------------------------------------------------------------
	/**
	 * See if this trader has accepted the trade deal.
	 * @return Accepted
	 */
	public boolean accepted() {
		return accepted;
	}
	
	/**
	 * Obtains the trade associated with this trader.
	 * @return	Trade
	 */
	public Trade getTrade() {
		return trade;
	}
	
	/**
	 * Obtains the session associated with this trader.
	 * @return	Session
	 */
	public Session getSession() {
		return session;
	}
	
	/**
	 * Obtains the current offer list.
	 * @return	Items being offered.
	 */
	public List<Item> getOffer() {
		// Returns the live list, so changes made through it bypass the checks in addItem.
		return offer;
	}
}

/*
 * Returns an open offer to its seller. Under MarketplaceOffer.LOCK the offer must still be open
 * and belong to the session's user; then its row is deleted and its item goes back to the
 * inventory. The reply carries a flag and the offer id, plus an inventory refresh when taken.
 */
package solvelin;

import org.obrarix.ObraRix;
import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Takes one of the user's unsold offers back to the inventory. */
public class MarketplaceTakeBackHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int offerId = request.readInt();

        boolean taken = false;
        synchronized (MarketplaceOffer.LOCK) {
            MarketplaceOffer offer = MarketplaceOffer.load(offerId, MarketplaceOffer.STATE_OPEN);
            if (offer != null && offer.userId == session.getUser().id) {
                // Deleting under the lock means a later purchase of this offer loads nothing and
                // gets PURCHASE_GONE.
                ObraRix.getInstance().getDb().execute("DELETE FROM marketplace_offers WHERE id=?", offer.id);
                Item item = ItemManager.getInstance().getItem(offer.itemId);
                // If the item cannot be found, the offer is still deleted and reported as taken.
                if (item != null) {
                    session.getItemInventory().addItem(item, true);
                }
                taken = true;
            }
        }

        response.init(EMarketplaceMessage.TakeBackResult);
        response.appendBool(taken);
        response.appendInt(offerId);
        session.send(response);
        if (taken) {
            session.send(new ServerMessage(EServerMessage.InventoryUpdate));
        }
    }
}

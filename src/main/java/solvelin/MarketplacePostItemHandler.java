/*
 * Lists an inventory item on the marketplace. Under MarketplaceOffer.LOCK it checks the item, the
 * price and the open-offer limit, then removes the item from the inventory, clears its owner in
 * the items table and inserts an open offer. The reply is a flag, followed by an inventory refresh
 * only on success.
 */
package solvelin;

import org.obrarix.ObraRix;
import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Offers a tradable inventory item at a price (item id, price). */
public class MarketplacePostItemHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int itemId = request.readInt();
        int price = request.readInt();

        boolean posted = false;
        // The limit check and the insert share the lock, so two posts made at 9 open offers cannot
        // both pass.
        synchronized (MarketplaceOffer.LOCK) {
            Item item = session.getItemInventory().getItem(itemId);
            // A price of 0 or less is refused.
            if (item != null && !item.is('T') && price > 0
                    && MarketplaceOffer.countOpenOffers(session.getUser().id) < MarketplaceOffer.MAX_OPEN_OFFERS) {
                session.getItemInventory().removeItem(itemId);
                // owner_id 0 keeps the listed item ownerless; purchase or take back later adds it
                // to an inventory.
                ObraRix.getInstance().getDb().execute("UPDATE items SET owner_id=0 WHERE id=?", itemId);
                ObraRix.getInstance().getDb().execute("INSERT INTO marketplace_offers(user_id,item_id,definition_id,price,state,posted) VALUES (?,?,?,?,?,NOW())",
                        session.getUser().id, itemId, item.definition.id, price, MarketplaceOffer.STATE_OPEN);
                posted = true;
            }
        }

        response.init(EMarketplaceMessage.PostItemResult);
        response.appendBool(posted);
        session.send(response);
        if (posted) {
            session.send(new ServerMessage(EServerMessage.InventoryUpdate));
        }
    }
}

/*
 * Buys an open offer under MarketplaceOffer.LOCK, refusing with a code when the offer or its item
 * is missing, the buyer is the seller, or credits fall short. On success it deducts the price and
 * marks the offer sold, so the price becomes claimable by the seller. It then adds the item to the
 * buyer's inventory. The code and offer id are always sent; the balance and inventory updates
 * follow only on PURCHASE_OK.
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
import org.obrarix.users.User;

/** Buys another user's open offer; its price waits for the seller to claim. */
public class MarketplacePurchaseHandler implements SessionMessageHandler {

    /**
     * Sent as the first int of PurchaseResult.
     */
    public static final int PURCHASE_OK = 1;
    public static final int PURCHASE_GONE = 2;
    public static final int PURCHASE_NO_CREDITS = 3;
    public static final int PURCHASE_OWN_OFFER = 4;

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int offerId = request.readInt();
        User user = session.getUser();

        int code;
        synchronized (MarketplaceOffer.LOCK) {
            MarketplaceOffer offer = MarketplaceOffer.load(offerId, MarketplaceOffer.STATE_OPEN);
            Item item = (offer != null) ? ItemManager.getInstance().getItem(offer.itemId) : null;
            // A sold, taken-back or unknown offer loads as null and reports GONE, the same as a
            // missing item.
            if (item == null) {
                code = PURCHASE_GONE;
            } else if (offer.userId == user.id) {
                code = PURCHASE_OWN_OFFER;
            } else if (user.credits < offer.price) {
                code = PURCHASE_NO_CREDITS;
            } else {
                user.credits -= offer.price;
                user.saveCreditsAndPixels();
                // Because the offer is marked sold while the lock is held, a second buyer's load
                // finds no open offer and gets PURCHASE_GONE.
                ObraRix.getInstance().getDb().execute("UPDATE marketplace_offers SET state=? WHERE id=?", MarketplaceOffer.STATE_SOLD, offer.id);
                session.getItemInventory().addItem(item, true);
                code = PURCHASE_OK;
            }
        }

        response.init(EMarketplaceMessage.PurchaseResult);
        response.appendInt(code);
        response.appendInt(offerId);
        session.send(response);
        if (code == PURCHASE_OK) {
            session.sendCreditBalance();
            session.send(new ServerMessage(EServerMessage.InventoryUpdate));
        }
    }
}

/*
 * Holds one marketplace_offers row joined with its definition's sprite, and gives the handlers
 * shared access. loadAll appends the caller's WHERE and ORDER text to QUERY and parses every row.
 * load narrows that to one offer in one state, and countOpenOffers counts a seller's open offers.
 * Handlers that change offers hold LOCK across their load, check and write steps. serialize writes
 * the fields in the order the Offers and OwnOffers replies carry them.
 */
package solvelin;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.SerializableObject;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.storage.DatabaseResult;

/** An item offered on the marketplace; an open offer's item has no owner. */
public final class MarketplaceOffer implements SerializableObject {

    /**
     * A posted offer starts OPEN and a purchase sets it to SOLD. Taking back an open offer or
     * claiming a sold one deletes the row instead of adding another state.
     */
    public static final int STATE_OPEN = 1;
    public static final int STATE_SOLD = 2;

    /**
     * Enforced by the post handler and reported by the can-sell handler.
     */
    public static final int MAX_OPEN_OFFERS = 10;

    /** Held while offers change hands, so each is sold, taken back or claimed once. */
    public static final Object LOCK = new Object();

    /**
     * Appended text must start with a space and use the aliases o and d, as in " WHERE o.id=? AND
     * o.state=?".
     */
    public static final String QUERY = "SELECT o.*,d.sprite FROM marketplace_offers o JOIN itemdefinitions d ON d.id=o.definition_id";

    public int id;
    public int userId;
    public int itemId;
    public int definitionId;
    public String sprite;
    public int price;
    public int state;

    public static MarketplaceOffer parse(DatabaseResult row) {
        MarketplaceOffer offer = new MarketplaceOffer();
        offer.id = row.getInt("id");
        offer.userId = row.getInt("user_id");
        offer.itemId = row.getInt("item_id");
        offer.definitionId = row.getInt("definition_id");
        offer.sprite = row.getString("sprite");
        offer.price = row.getInt("price");
        offer.state = row.getInt("state");
        return offer;
    }

    /**
     * All rows are copied before release, so the list stays usable after the cursor closes. params
     * bind in order to the ? placeholders in where.
     */
    public static List<MarketplaceOffer> loadAll(String where, Object... params) {
        List<MarketplaceOffer> offers = new ArrayList<MarketplaceOffer>();
        DatabaseResult result = ObraRix.getInstance().getDb().query(QUERY + where, params);
        while (result.row()) {
            offers.add(parse(result));
        }
        result.release();
        return offers;
    }

    public static MarketplaceOffer load(int offerId, int state) {
        List<MarketplaceOffer> offers = loadAll(" WHERE o.id=? AND o.state=?", offerId, state);
        // Returns null when no offer has that id in that state, such as a sold offer asked for as
        // OPEN. Otherwise it returns the first match.
        return offers.isEmpty() ? null : offers.get(0);
    }

    public static int countOpenOffers(int userId) {
        DatabaseResult result = ObraRix.getInstance().getDb().query(
                "SELECT COUNT(*) AS open_offers FROM marketplace_offers WHERE user_id=? AND state=?", userId, STATE_OPEN);
        // COUNT(*) yields one row; the 0 fallback only covers an empty result.
        int count = result.row() ? result.getInt("open_offers") : 0;
        result.release();
        return count;
    }

    /**
     * This field order is what the client reads; userId and itemId are not sent.
     */
    @Override
    public void serialize(ServerMessage msg) {
        msg.appendInt(this.id);
        msg.appendInt(this.state);
        msg.appendInt(this.definitionId);
        msg.appendStr(this.sprite);
        msg.appendInt(this.price);
    }
}

/*
 * Builds a WHERE clause for open offers from the request's filters, adding each value to params in
 * the same order as its placeholder. It then loads at most MAX_RESULTS offers through
 * MarketplaceOffer.loadAll and sends the count followed by each offer.
 */
package solvelin;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Lists open offers (min price, max price, search text, sort); 0 and "" filter nothing. */
public class MarketplaceGetOffersHandler implements SessionMessageHandler {

    /**
     * Any other sort value, including 0, falls back to newest first by offer id.
     */
    public static final int SORT_PRICE_ASC = 1;
    public static final int SORT_PRICE_DESC = 2;

    public static final int MAX_RESULTS = 100;

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int minPrice = request.readInt();
        int maxPrice = request.readInt();
        String search = request.readStr();
        int sort = request.readInt();

        // The leading space matters because loadAll appends this text directly after its SELECT
        // and JOIN. The state is the first param because its placeholder comes first.
        StringBuilder sql = new StringBuilder(" WHERE o.state=?");
        List<Object> params = new ArrayList<Object>();
        params.add(MarketplaceOffer.STATE_OPEN);
        // Zero or negative bounds add no condition: minPrice 0 with maxPrice 50 keeps offers
        // priced up to 50.
        if (minPrice > 0) {
            sql.append(" AND o.price>=?");
            params.add(minPrice);
        }
        if (maxPrice > 0) {
            sql.append(" AND o.price<=?");
            params.add(maxPrice);
        }
        // A search of "chair" binds "%chair%" twice, once for the name placeholder and once for
        // the sprite placeholder.
        if (search.length() > 0) {
            sql.append(" AND (d.name LIKE ? OR d.sprite LIKE ?)");
            params.add("%" + search + "%");
            params.add("%" + search + "%");
        }
        if (sort == SORT_PRICE_ASC) {
            sql.append(" ORDER BY o.price ASC,o.id DESC");
        } else if (sort == SORT_PRICE_DESC) {
            sql.append(" ORDER BY o.price DESC,o.id DESC");
        } else {
            sql.append(" ORDER BY o.id DESC");
        }
        // The limit is a constant, so it is appended as text rather than bound.
        sql.append(" LIMIT ").append(MAX_RESULTS);

        List<MarketplaceOffer> offers = MarketplaceOffer.loadAll(sql.toString(), params.toArray());

        response.init(EMarketplaceMessage.Offers);
        response.appendInt(offers.size());
        for (MarketplaceOffer offer : offers) {
            response.appendObject(offer);
        }
        session.send(response);
    }
}

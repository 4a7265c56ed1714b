/*
 * Loads all of the user's offers in every state, ordered by id. It adds up the prices of the sold
 * ones as the credits waiting and replies with that sum, the count and each offer.
 */
package solvelin;

import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Lists the user's open and sold offers, after the credits waiting to be claimed. */
public class MarketplaceGetOwnOffersHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        List<MarketplaceOffer> offers = MarketplaceOffer.loadAll(" WHERE o.user_id=? ORDER BY o.id", session.getUser().id);
        int waiting = 0;
        for (MarketplaceOffer offer : offers) {
            // Two sold offers at 5 and 7 give 12, the same total the claim handler sums in SQL.
            if (offer.state == MarketplaceOffer.STATE_SOLD) {
                waiting += offer.price;
            }
        }

        response.init(EMarketplaceMessage.OwnOffers);
        response.appendInt(waiting);
        response.appendInt(offers.size());
        for (MarketplaceOffer offer : offers) {
            response.appendObject(offer);
        }
        session.send(response);
    }
}

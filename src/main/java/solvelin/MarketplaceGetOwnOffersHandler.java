package solvelin;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;

/** Lists the user's open and sold offers, after the credits waiting to be claimed. */
public class MarketplaceGetOwnOffersHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        List<MarketplaceOffer> offers = new ArrayList<MarketplaceOffer>();
        int waiting = 0;
        DatabaseResult result = ObraRix.getInstance().getDb().query(MarketplaceOffer.QUERY + " WHERE o.user_id=? ORDER BY o.id", session.getUser().id);
        while (result.row()) {
            MarketplaceOffer offer = MarketplaceOffer.parse(result);
            if (offer.state == MarketplaceOffer.STATE_SOLD) {
                waiting += offer.price;
            }
            offers.add(offer);
        }
        result.release();

        response.init(EMarketplaceMessage.OwnOffers);
        response.appendInt(waiting);
        response.appendInt(offers.size());
        for (MarketplaceOffer offer : offers) {
            response.appendObject(offer);
        }
        session.send(response);
    }
}

/*
 * Works out the offers left by subtracting the user's open offers from
 * MarketplaceOffer.MAX_OPEN_OFFERS, and replies with a flag and that number.
 */
package solvelin;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Tells whether the user may post another offer. */
public class MarketplaceCanSellHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int left = MarketplaceOffer.MAX_OPEN_OFFERS - MarketplaceOffer.countOpenOffers(session.getUser().id);

        response.init(EMarketplaceMessage.CanSellResult);
        response.appendBool(left > 0);
        // Clamped at zero: 12 open offers against a limit of 10 gives left = -2, but the reply
        // says false and 0.
        response.appendInt(Math.max(left, 0));
        session.send(response);
    }
}

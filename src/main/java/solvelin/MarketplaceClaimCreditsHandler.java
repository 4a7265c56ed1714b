/*
 * Sums the prices of the user's sold offers, deletes those rows and adds the sum to the user's
 * credits. All of this runs inside MarketplaceOffer.LOCK, so a purchase or second claim holding
 * the lock cannot run between the sum and the delete. The new balance is sent afterwards.
 */
package solvelin;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.users.User;

/** Claims the credits of the user's sold offers. */
public class MarketplaceClaimCreditsHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        User user = session.getUser();

        synchronized (MarketplaceOffer.LOCK) {
            DatabaseResult result = ObraRix.getInstance().getDb().query(
                    "SELECT COALESCE(SUM(price),0) AS waiting FROM marketplace_offers WHERE user_id=? AND state=?", user.id, MarketplaceOffer.STATE_SOLD);
            // COALESCE makes an empty set sum to 0 instead of NULL.
            int waiting = result.row() ? result.getInt("waiting") : 0;
            result.release();
            if (waiting == 0) {
                // With nothing sold the handler returns with no reply at all, not even a balance.
                return;
            }
            ObraRix.getInstance().getDb().execute("DELETE FROM marketplace_offers WHERE user_id=? AND state=?", user.id, MarketplaceOffer.STATE_SOLD);
            user.credits += waiting;
            user.saveCreditsAndPixels();
        }

        session.sendCreditBalance();
    }
}

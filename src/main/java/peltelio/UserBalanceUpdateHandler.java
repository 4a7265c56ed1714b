/*
 * Reloads an online user's credits and pixels and pushes both balances to their client; the
 * payload is only the numeric user id.
 */
package peltelio;

import dranorio.RemoteCommandHandler;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

public class UserBalanceUpdateHandler implements RemoteCommandHandler {

   @Override
   public void handle(String payload) {
      int userId = Integer.parseInt(payload);
      Session sess = SessionManager.getInstance().getSessionByUserId(userId);

      if (sess != null) {
         // Reload before sending so both balance messages carry the fresh values.
         sess.getUser().reloadCreditsAndPixels();
         sess.sendCreditBalance();
         sess.sendPixelBalance();
      }
   }

}

/*
 * Reloads a user's item inventory and tells their client it changed; the payload is the numeric
 * user id, and offline users are ignored.
 */
package peltelio;

import dranorio.RemoteCommandHandler;

import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

public class UserInventoryUpdateHandler implements RemoteCommandHandler {

   @Override
   public void handle(String payload) {
      int userId = Integer.parseInt(payload);
      Session sess = SessionManager.getInstance().getSessionByUserId(userId);

      if (sess != null) {
         sess.getItemInventory().reload();
         // Sent only after the reload, with no body; the message type alone signals the change.
         sess.send(new ServerMessage(EServerMessage.InventoryUpdate));
      }
   }

}

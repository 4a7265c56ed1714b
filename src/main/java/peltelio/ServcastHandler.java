package peltelio;

import dranorio.RemoteCommandHandler;

import org.obrarix.sessions.SessionManager;
import org.obrarix.support.SupportCenter;

public class ServcastHandler implements RemoteCommandHandler {

   @Override
   public void handle(String payload) {
      // split data into 3 parts: issuer user_id, message and url; using RemoteCommandHandler.ARG_DELIMITER, but limit to
      // 3 to include potential delimiters in the message
      String[] args = payload.split(ARG_DELIMITER, 3);

      // A payload without any delimiter fails at args[1].
      int issuerId = Integer.parseInt(args[0]);
      String message = args[1];
      // The url part is optional. With only two parts it stays null, and the log records 'none'.
      String url = (args.length >= 3 ? args[2] : null);

      SessionManager.getInstance().sendNotifToAll(message, url);
      SupportCenter.getInstance().writeSupportLog(issuerId, 0, "servcast", message, "via remote (url: " + (url != null ? url : "none") + ")");
   }

}

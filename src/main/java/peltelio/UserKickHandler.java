package peltelio;

import dranorio.RemoteCommandHandler;

import org.obrarix.support.SupportCenter;

public class UserKickHandler implements RemoteCommandHandler {

   @Override
   public void handle(String payload) {
      // split data into 3 parts: issuer user_id, user_id and message; using RemoteCommandHandler.ARG_DELIMITER, but limit to
      // 3 to include potential delimiters in the message
      String[] args = payload.split(ARG_DELIMITER, 3);

      // Ids must be numeric or NumberFormatException is thrown. With fewer than three parts,
      // args[2] throws ArrayIndexOutOfBoundsException.
      int issuerId = Integer.parseInt(args[0]);
      int userId = Integer.parseInt(args[1]);
      String message = args[2];

      SupportCenter.getInstance().issueUserKick(issuerId, userId, message, "via remote");
   }

}

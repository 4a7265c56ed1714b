package peltelio;

import dranorio.RemoteCommandHandler;

import org.obrarix.support.SupportCenter;

public class RoomKickHandler implements RemoteCommandHandler {

   @Override
   public void handle(String payload) {
      // split data into 3 parts: issuer user_id, room_id and message; using RemoteCommandHandler.ARG_DELIMITER, but limit to
      // 3 to include potential delimiters in the message
      String[] args = payload.split(ARG_DELIMITER, 3);

      // Ids must be numeric or NumberFormatException is thrown. With fewer than three parts,
      // args[2] throws ArrayIndexOutOfBoundsException.
      int issuerId = Integer.parseInt(args[0]);
      int roomId = Integer.parseInt(args[1]);
      String message = args[2];

      SupportCenter.getInstance().issueRoomKick(issuerId, roomId, message, "via remote");
   }

}

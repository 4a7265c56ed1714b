package peltelio;

import dranorio.RemoteCommandHandler;

import org.obrarix.support.SupportCenter;

public class RoomAlertHandler implements RemoteCommandHandler {

   @Override
   public void handle(String payload) {
      // split data into 3 parts: issuer user_id, room_id and message; using RemoteCommandHandler.ARG_DELIMITER, but limit to
      // 3 to include potential delimiters in the message
      String[] args = payload.split(ARG_DELIMITER, 3);

      // Non-numeric ids throw NumberFormatException. A payload with fewer than three parts throws
      // ArrayIndexOutOfBoundsException at args[2].
      int issuerId = Integer.parseInt(args[0]);
      int roomId = Integer.parseInt(args[1]);
      String message = args[2];

      SupportCenter.getInstance().issueRoomAlert(issuerId, roomId, message, "via remote");
   }

}

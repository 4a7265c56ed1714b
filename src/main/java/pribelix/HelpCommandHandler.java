/*
 * Lists every chat command the caller's role can use, with its description, in a single system
 * notification.
 */
package pribelix;

import java.util.Map;

import org.obrarix.chatcommands.ChatCmdRegistry;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;

public class HelpCommandHandler implements ChatCommandHandler {

   @Override
   public String getDescription() {
      return "Shows a list with chatcommands";
   }

   @Override
   public String getRequiredRight() {
      // everyone may use this command
      return null;
   }

   @Override
   public boolean handle(Session session, String body) {
      StringBuilder notif = new StringBuilder();

      notif.append("The following chatcommands are available for you:");
      notif.append("\r\r");

      // ChatCmdRegistry filters by the user's role, so the list differs from user to user.
      for (Map.Entry<String, ChatCommandHandler> cmd : ChatCmdRegistry.getAvailableChatCommands(session.getUser().role).entrySet()) {
         // Each entry reads as ':name', two tabs, then the description, followed by a blank line.
         notif.append(':').append(cmd.getKey()).append("\t\t").append(cmd.getValue().getDescription()).append("\r\r");
      }

      notif.append("End of command list.");

      session.sendSystemNotif(notif.toString());
      return true;
   }

}

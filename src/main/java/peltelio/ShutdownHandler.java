package peltelio;

import dranorio.RemoteCommandHandler;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.sessions.SessionManager;
import org.obrarix.support.SupportCenter;

public class ShutdownHandler implements RemoteCommandHandler {

   @Override
   public void handle(String payload) {
      // split data into 3 parts: issuer user_id, timeout and message; using RemoteCommandHandler.ARG_DELIMITER, but limit to
      // 3 to include potential delimiters in the message
      String[] args = payload.split(ARG_DELIMITER, 3);

      int issuerId = Integer.parseInt(args[0]);
      int timeoutSeconds = Integer.parseInt(args[1]);
      String message = args[2];

      final ObraRix instance = ObraRix.getInstance();

      // Logged and announced before the delay starts, so users get the warning for the whole
      // timeout.
      SupportCenter.getInstance().writeSupportLog(issuerId, 0, "shutdown", message, "via remote, timeout: " + timeoutSeconds + "s");
      SessionManager.getInstance().sendNotifToAll(String.format("Server is shutting down!\r\r%s\r\rYou will be disconnected soon....", message));

      // start a safe shutdown after elapsing the timeout
      Thread thread = new Thread() {
         @Override
         public void run() {
            Logger.getInstance().info("ConsoleFrontend", String.format("Entering shutdown sequence in %d seconds...", timeoutSeconds));

            try {
               // An interrupt cuts the wait short, and the server is still stopped.
               Thread.sleep(timeoutSeconds * 1000);
            }
            catch (InterruptedException e) {
            }

            instance.stop("remote shutdown");
         }
      };
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
   }

}

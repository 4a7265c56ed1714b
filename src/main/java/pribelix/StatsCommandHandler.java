/*
 * Reports version, uptime, online user count, the caller's session id, loaded room instances and
 * basic JVM facts in one system notification to the caller.
 */
package pribelix;

import org.obrarix.ObraRix;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

public class StatsCommandHandler implements ChatCommandHandler {

   @Override
   public String getDescription() {
      return "Shows some server stats";
   }

   @Override
   public String getRequiredRight() {
      // everyone is allowed to use this command
      return null;
   }

   @Override
   public boolean handle(Session session, String body) {
      Runtime runtime = Runtime.getRuntime();
      ObraRix instance = ObraRix.getInstance();
      // Uptime in milliseconds since the instance recorded its start time.
      long uptime = (System.currentTimeMillis() - instance.getStartTime());

      // Each unit subtracts the larger units already taken; for 90061000 ms: 1 day, the remaining
      // 3661000 gives 1 hour, then 61000 gives 1 minute, then 1000 gives 1 second.
      long days = uptime / 86400000;
      long hours = (uptime - (days * 86400000)) / 3600000;
      long minutes = (uptime - (days * 86400000) - (hours * 3600000)) / 60000;
      long seconds = (uptime - (days * 86400000) - (hours * 3600000) - (minutes * 60000)) / 1000;

      StringBuilder notif = new StringBuilder();

      // emulator info
      notif.append(instance.versionString()).append("\r");

      // uptime
      notif.append(String.format("Server uptime is %d day(s), %d hour(s), %d minute(s) and %d second(s).\r", days, hours, minutes, seconds));

      // online users
      notif.append(String.format("There are %d user(s) online, and your session ID is #%d.\r", SessionManager.getInstance().authedSessions(), session.id));

      // room instances
      notif.append(String.format("There are %d room instance(s) loaded.\r\r", RoomManager.getInstance().instances()));

      // runtime
      notif.append(String.format("OS: %s\r", System.getProperty("os.name")));
      notif.append(String.format("CPU cores: %d\r", runtime.availableProcessors()));
      // Reports Runtime.totalMemory, the heap currently reserved by the JVM, converted to KB by
      // integer division.
      notif.append(String.format("JVM memory usage: %d KB\r\r", (runtime.totalMemory() / 1024)));

      notif.append("Type :about for more server information.");

      session.sendSystemNotif(notif.toString());
      return true;
   }

}

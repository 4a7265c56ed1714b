/*
 * Builds one system notification with the emulator version, a fixed notice and each loaded
 * module's name, plus its sanitized value when present, and sends it to the caller.
 */
package pribelix;

import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class AboutCommandHandler implements ChatCommandHandler {

   @Override
   public String getDescription() {
      return "Shows info about this build of ObraRix, installed modules, etc";
   }

   @Override
   public String getRequiredRight() {
      // everyone can use this command
      return null;
   }

   @Override
   public boolean handle(Session session, String body) {
      StringBuilder notif = new StringBuilder();

      // emulator info
      notif.append(ObraRix.getInstance().versionString()).append("\r");
      notif.append("Copyright (C) 2010-2011 - Alex 'Axel'\r");
      notif.append("HABBO is a registered trademark of Sulake Corporation Oy.\r\r");

      // show module info
      notif.append("Loaded modules:\r");
      // The map comes from the module manager, keyed by module name; its values may be null.
      for (Map.Entry<String, String> mod : ObraRix.getInstance().getModMgr().getLoadedModules().entrySet()) {
         notif.append("* ").append(mod.getKey());

         // Module values pass through SecurityUtil.filterStr before being shown, and are omitted
         // entirely when null.
         if (mod.getValue() != null) {
            // sanitize
            notif.append(" (").append(SecurityUtil.filterStr(mod.getValue())).append(')');
         }

         // Lines are separated with carriage returns, as in every other line of this notification.
         notif.append("\r");
      }

      notif.append("\r");
      notif.append("Type :stats for system information.\r");
      notif.append("Visit www.emulator.example for more information.");

      session.sendSystemNotif(notif.toString());
      return true;
   }

}

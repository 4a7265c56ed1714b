/*
 * Registers the about, stats and help chat commands when loaded and removes the same names on
 * unload.
 */
package pribelix;

import org.obrarix.chatcommands.ChatCmdRegistry;
import org.obrarix.modules.Module;
import org.obrarix.modules.Version;

public final class pribelix_2 extends Module {

   public pribelix_2() {
      super(new Version(1, 0, 0), "Contains the core chatcommands of ObraRix.", "Alex 'Axel'", "http://modules.emulator.example/pribelix/");
   }

   @Override
   public boolean onLoad() {
      // register core chat commands
      ChatCmdRegistry.register("about", new AboutCommandHandler());
      // Names are registered without the leading colon; the help listing adds it.
      ChatCmdRegistry.register("stats", new StatsCommandHandler());
      ChatCmdRegistry.register("help", new HelpCommandHandler());
      return true;
   }

   @Override
   public void onUnload() {
      // unregister core chat commands from the registry
      ChatCmdRegistry.unregister("about");
      // Keep these names in step with onLoad so no handler stays behind.
      ChatCmdRegistry.unregister("stats");
      ChatCmdRegistry.unregister("help");
   }

}

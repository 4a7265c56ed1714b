/*
 * Registers this package's remote command handlers with the dranorio registry under fixed
 * upper-case keys when loaded, and removes the same keys when unloaded, so dranorio has to be
 * present first.
 */
package peltelio;

import dranorio.RemoteCmdRegistry;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;

public final class peltelio_2 extends Module {

   public peltelio_2() {
      // Declares version 1.0.0 and the module metadata; the dranorio requirement follows because
      // the registry used below lives there.
      super(new Version(1, 0, 0), "Contains the core remotecommands of ObraRix.", "Alex 'Axel'", "http://modules.emulator.example/peltelio/");

      // this module needs dranorio
      super.require("dranorio");
   }

   @Override
   public boolean onLoad() {
      // register core remote commands
      RemoteCmdRegistry.register("SHUTDOWN", new ShutdownHandler());
      RemoteCmdRegistry.register("SERVCAST", new ServcastHandler());
      RemoteCmdRegistry.register("ALERT", new UserAlertHandler());
      RemoteCmdRegistry.register("KICK", new UserKickHandler());

      // These two take a bare user id as payload, unlike the issuer-prefixed commands above.
      RemoteCmdRegistry.register("USERBALANCE", new UserBalanceUpdateHandler());
      RemoteCmdRegistry.register("INVENTORY", new UserInventoryUpdateHandler());

      RemoteCmdRegistry.register("ROOMALERT", new RoomAlertHandler());
      RemoteCmdRegistry.register("ROOMKICK", new RoomKickHandler());
      return true;
   }

   @Override
   public void onUnload() {
      // Keys must match those registered in onLoad exactly, or a handler would stay registered
      // after unload.
      RemoteCmdRegistry.unregister("SHUTDOWN");
      RemoteCmdRegistry.unregister("SERVCAST");
      RemoteCmdRegistry.unregister("ALERT");
      RemoteCmdRegistry.unregister("KICK");

      RemoteCmdRegistry.unregister("USERBALANCE");
      RemoteCmdRegistry.unregister("INVENTORY");

      RemoteCmdRegistry.unregister("ROOMALERT");
      RemoteCmdRegistry.unregister("ROOMKICK");
   }

}

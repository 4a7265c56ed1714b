/*
 * Module shell for Banzai in guest rooms: loading always succeeds and unloading has nothing to
 * release.
 */
package renmetor;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;

public final class renmetor_2 extends Module {

   public renmetor_2() {
      super(new Version(1, 0, 0), "Enables BattleBall: Banzai! in guestrooms.", "Alex 'Axel'", "http://games.example/renmetor/");
   }

   @Override
   public boolean onLoad() {
      return true;
   }

   @Override
   public void onUnload() {

   }

}

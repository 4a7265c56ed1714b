package renmetor;

import org.obrarix.rooms.instances.RoomInstance;

/** A game of BattleBall: Banzai! played in a room. */
public class BanzaiGame {

   private final RoomInstance room;

   public BanzaiGame(RoomInstance room) {
      this.room = room;
   }

}

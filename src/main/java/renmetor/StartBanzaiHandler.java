/*
 * Gives the session a Banzai game for its current room, stored under the session's 'bbgame' entry
 * on the first call and reused from there afterwards.
 */
package renmetor;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

public class StartBanzaiHandler implements SessionMessageHandler {

   @Override
   public void handle(Session session, ClientMessage request, ServerMessage response) {
      BanzaiGame game = new BanzaiGame(session.getRoomInstance());

      if (!session.has("bbgame")) {
         session.set("bbgame", game);
      }

      BanzaiGame theGame = (BanzaiGame) session.get("bbgame");
   }
}

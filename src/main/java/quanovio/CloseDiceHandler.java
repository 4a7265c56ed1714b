/*
 * Handles a close-die request: near reads the item id and accepts only a die next to the user,
 * which is then closed and set to value 0.
 */
package quanovio;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Closes a die next to the user. */
public class CloseDiceHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        DiceItem dice = DiceItem.near(session, request);
        if (dice != null) {
            dice.close();
        }
    }
}

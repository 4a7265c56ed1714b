package jalnevia;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the user's pets that are not placed in a room. */
public class GetPetsInventoryHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        Pet.serializeInventory(session.getUser().id, response);
        session.send(response);
    }
}

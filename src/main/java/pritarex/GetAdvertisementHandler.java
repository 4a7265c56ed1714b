package pritarex;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Responds with the advertisement the user would need to receive.
 */
public class GetAdvertisementHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // Every request gets the same reply, with both fields empty.
        response.init(EServerMessage.RoomAdvertisement);
        response.appendStr(""); // URL (or campaign code)
        response.appendStr(""); // Image resource
        session.send(response);
    }
    
}

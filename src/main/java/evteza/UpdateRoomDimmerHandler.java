package evteza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Handler for Moodlight / Roomdimmer settings updates by the user. Currently
 * does nothing.
 */
public class UpdateRoomDimmerHandler
        implements SessionMessageHandler {

    public UpdateRoomDimmerHandler() { }

    /**
     * The body is empty, so message 342 is consumed without changing any dimmer settings or
     * sending a reply.
     */
    @Override
    public void handle(Session session, ClientMessage request,
            ServerMessage response) {
    }
}

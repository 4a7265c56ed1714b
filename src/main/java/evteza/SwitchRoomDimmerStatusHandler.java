package evteza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Handler for requests to enable or disable the Moodlight. Currently does
 * nothing.
 */
public class SwitchRoomDimmerStatusHandler
        implements SessionMessageHandler {

    public SwitchRoomDimmerStatusHandler() { }

    /**
     * The body is empty, so message 343 is accepted without any state change or reply.
     */
    @Override
    public void handle(Session session, ClientMessage request,
            ServerMessage response) {
    }
}

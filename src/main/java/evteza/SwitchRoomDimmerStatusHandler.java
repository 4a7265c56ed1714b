package evteza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Handler for requests by the room owner to enable or disable the Moodlight.
 */
public class SwitchRoomDimmerStatusHandler
        implements SessionMessageHandler {

    public SwitchRoomDimmerStatusHandler() { }

    /**
     * Switches the dimmer on or off; only the room owner can.
     */
    @Override
    public void handle(Session session, ClientMessage request,
            ServerMessage response) {
        RoomDimmerItem dimmer = (RoomDimmerItem) session.getRoomInstance()
                .get("roomDimmer");
        if (dimmer == null || !session.getRoomUser().hasRoomOwner) {
            return;
        }

        dimmer.enabled = !dimmer.enabled;
        dimmer.save();
    }
}

package evteza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Sends available Moodlight presets to the client.
 */
public class GetRoomDimmerEditDataHandler implements SessionMessageHandler {

    public GetRoomDimmerEditDataHandler() { }

    @Override
    public void handle(final Session session, final ClientMessage request,
            final ServerMessage response) {
        // Get the room dimmer
        RoomDimmerItem dimmer = (RoomDimmerItem) session.getRoomInstance()
                .get("roomDimmer");
        // If the room has no dimmer, no reply is sent at all.
        if (dimmer == null) {
            return;
        }

        // We'll only want to send room dimmer data to the room owner
        if (!session.getRoomUser().hasRoomOwner) {
            // Non-owners also get no reply, and the response is never initialised for them.
            return;
        }

        response.init(EServerMessage.RoomDimmerEditData);

        // Append presets
        response.appendInt(dimmer.presets.length);
        response.appendInt(dimmer.currentPreset);
        // Preset ids are 1-based array positions: presets[0] is sent as id 1. Each entry is sent
        // as id, type, color, then brightness, after the count and the current preset.
        for (int x = 0; x < dimmer.presets.length; x++) {
            response.appendInt(x + 1); // Preset ID
            response.appendInt(dimmer.presets[x].backgroundOnly ? 2 : 1); // Type (1 = full, 2 = bg only)
            response.appendStr(dimmer.presets[x].color);
            response.appendInt(dimmer.presets[x].intensity); // Brightness
        }

        // Send the data to the client
        session.send(response);
    }
}

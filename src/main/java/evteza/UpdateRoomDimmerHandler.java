package evteza;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Handler for Moodlight / Roomdimmer settings updates by the room owner: saves
 * a preset and makes it the current one.
 */
public class UpdateRoomDimmerHandler
        implements SessionMessageHandler {

    public UpdateRoomDimmerHandler() { }

    /**
     * Reads the preset id (1-based), the type (1 full, 2 background only), the
     * colour ("#" and six hex digits) and the intensity (0 to 255).
     */
    @Override
    public void handle(Session session, ClientMessage request,
            ServerMessage response) {
        RoomDimmerItem dimmer = (RoomDimmerItem) session.getRoomInstance()
                .get("roomDimmer");
        if (dimmer == null || !session.getRoomUser().hasRoomOwner) {
            return;
        }

        int presetId = request.readInt();
        boolean backgroundOnly = (request.readInt() == 2);
        String color = request.readStr();
        int intensity = request.readInt();
        if (presetId < 1 || presetId > dimmer.presets.length
                || !color.matches("#[0-9A-Fa-f]{6}")
                || intensity < 0 || intensity > 255) {
            return;
        }

        RoomDimmerItem.Preset preset = dimmer.presets[presetId - 1];
        preset.backgroundOnly = backgroundOnly;
        preset.color = color;
        preset.intensity = intensity;
        dimmer.currentPreset = presetId;
        dimmer.save();
    }
}

/*
 * Keeps a room's dimmer settings. parseExtraData reads the on flag, the current preset and three
 * presets from customData, and save writes them back in the same order through setPersistentState.
 * onPlace and onPickup set and clear the item under "roomDimmer" on the room, so a second dimmer
 * is refused.
 */
package evteza;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

/**
 * The room dimmer, stored on its room as "roomDimmer" (one per room). Customdata: on (1) or off
 * (0), current preset id, then type (1 full, 2 background only), colour, intensity per preset.
 */
public class RoomDimmerItem extends Item {

    public static class Preset {
        public boolean backgroundOnly;
        public String color = "#000000";
        public int intensity = 255;
    }

    public Preset[] presets = new Preset[] { new Preset(), new Preset(), new Preset() };
    public int currentPreset = 1;
    public boolean enabled;

    @Override
    protected boolean parseExtraData(DatabaseResult row) {
        String[] data = (this.customData != null) ? this.customData.split(",") : new String[0];
        // Only a complete string is read: with three presets that is 2 + 3 * 3 = 11 fields, such
        // as 1,2,1,#000000,255,2,#FF0000,120,1,#00FF00,80; any other count keeps the defaults.
        if (data.length == 2 + 3 * this.presets.length) {
            this.enabled = data[0].equals("1");
            this.currentPreset = Integer.parseInt(data[1]);
            for (int i = 0; i < this.presets.length; i++) {
                // Type 2 means background only; any other type value reads as full.
                this.presets[i].backgroundOnly = data[2 + 3 * i].equals("2");
                this.presets[i].color = data[3 + 3 * i];
                this.presets[i].intensity = Integer.parseInt(data[4 + 3 * i]);
            }
        }
        return true;
    }

    public void save() {
        StringBuilder data = new StringBuilder().append(this.enabled ? 1 : 0).append(',').append(this.currentPreset);
        for (Preset preset : this.presets) {
            data.append(',').append(preset.backgroundOnly ? 2 : 1).append(',').append(preset.color)
                    .append(',').append(preset.intensity);
        }
        this.setPersistentState(data.toString());
    }

    @Override
    public boolean onPlace(Session session) {
        if (session.getRoomInstance().has("roomDimmer")) {
            return false;
        }
        session.getRoomInstance().set("roomDimmer", this);
        return true;
    }

    @Override
    public boolean onPickup(Session session) {
        // Cleared only when this item is the one registered, so picking up another dimmer leaves
        // the room's entry alone.
        if (session.getRoomInstance().get("roomDimmer") == this) {
            session.getRoomInstance().set("roomDimmer", null);
        }
        return true;
    }
}

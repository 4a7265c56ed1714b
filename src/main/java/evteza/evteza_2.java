/*
 * Adds Moodlight support: onLoad registers the item class under "RoomDimmer", three session
 * message handlers by numeric id and a room-enter listener, and onUnload removes each of them
 * again. The listener caches the room's dimmer under "roomDimmer", which the handlers read back
 * from the room instance.
 */
package evteza;

import org.obrarix.items.Item;
import org.obrarix.items.ItemImplRegistry;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.Version;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMsgRegistry;

/**
 * Support for the 'Moodlight' a.k.a. 'Roomdimmer' furniture item.
 */
public final class evteza_2 extends Module {

    /**
     * Scans wall items only when the room has no "roomDimmer" value yet; each matching item
     * overwrites it, so the last dimmer found in iteration order is the one kept.
     */
    private static final ModuleEventListener roomEnterHook = (source, args) -> {
        RoomInstance room = ((Session) source).getRoomInstance();
        if (!room.has("roomDimmer")) {
            for (Item item : room.getWallItems()) {
                if (item instanceof RoomDimmerItem) {
                    room.set("roomDimmer", item);
                }
            }
        }
    };

    public evteza_2() {
        super(new Version(1, 0, 0),
                "Enables support for the Roomdimmer / Moodlight furniture item.",
                "Jane Doe",
                "http://mods.example/evteza/");
    }

    @Override
    public boolean onLoad() {
        // Register furni implementation
        ItemImplRegistry.register("RoomDimmer", RoomDimmerItem.class);
        // Register message handlers
        SessionMsgRegistry.register(341,
                new GetRoomDimmerEditDataHandler());
        SessionMsgRegistry.register(
                343,
                new SwitchRoomDimmerStatusHandler());
        SessionMsgRegistry.register(342,
                new UpdateRoomDimmerHandler());
        // The listener is a static field, so onUnload can pass the same instance to
        // removeEventListener.
        Session.addEventListener(Session.ON_ROOMENTER, roomEnterHook);

        return true;
    }

    @Override
    public void onUnload() {
        // Unregister furni implementation
        ItemImplRegistry.unregister("RoomDimmer");
        // Unregister message handlers
        SessionMsgRegistry.unregister(341);
        SessionMsgRegistry.unregister(343);
        SessionMsgRegistry.unregister(342);
        Session.removeEventListener(Session.ON_ROOMENTER, roomEnterHook);
    }
}

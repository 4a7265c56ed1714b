/*
 * Adds pet support by registering six session message handlers under numeric ids and a room-enter
 * listener on load, and removing the same ids and listener on unload.
 */
package jalnevia;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMsgRegistry;

/**
 * This module adds support for Pets 'furniture items'.
 */
public final class jalnevia_2 extends Module {

    /**
     * A single shared listener instance; onUnload can remove it only because it passes the same
     * object that onLoad added.
     */
    private static RoomEnterHook roomEnterHook = new RoomEnterHook();

    public jalnevia_2() {
        super(new Version(1, 0, 0),
                "Enables support for pet 'furniture items'.",
                "Jane Doe",
                "http://mods.example/jalnevia/");
    }

    /**
     * Always returns true. The ids registered here must match those unregistered in onUnload, or a
     * handler stays registered after unload.
     */
    @Override
    public boolean onLoad() {
        // Register message handlers
        SessionMsgRegistry.register(42, new CheckPetNameHandler());
        SessionMsgRegistry.register(3000, new GetPetsInventoryHandler());
        SessionMsgRegistry.register(3001, new GetPetInfoHandler());
        SessionMsgRegistry.register(3002, new PlacePetHandler());
        SessionMsgRegistry.register(3003, new PickUpPetHandler());
        SessionMsgRegistry.register(3005, new RespectPetHandler());

        Session.addEventListener(Session.ON_ROOMENTER, roomEnterHook);

        return true;
    }

    @Override
    public void onUnload() {
        // Unregister message handlers
        SessionMsgRegistry.unregister(42);
        SessionMsgRegistry.unregister(3000);
        SessionMsgRegistry.unregister(3001);
        SessionMsgRegistry.unregister(3002);
        SessionMsgRegistry.unregister(3003);
        SessionMsgRegistry.unregister(3005);

        Session.removeEventListener(Session.ON_ROOMENTER, roomEnterHook);
    }
}

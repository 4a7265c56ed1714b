/*
 * Adds dice support. On load it registers two item implementation classes under the type names
 * "Dice" and "SpinningBottle" and two session message handlers, 76 and 77. Unload removes exactly
 * those four registrations.
 */
package quanovio;

import org.obrarix.items.ItemImplRegistry;
import org.obrarix.modules.Module;
import org.obrarix.modules.Version;
import org.obrarix.sessions.SessionMsgRegistry;

public final class quanovio_2 extends Module {
    
    public quanovio_2() {
        super(
                new Version(1, 0, 0),
                "Enables support for dice furniture items, including the spinning bottle.",
                "Example Author",
                "http://modules.example/quanovio/"
        );
    }
    
    @Override
    public boolean onLoad() {
        // Item types are keyed by these exact strings, so unregister in onUnload must use the same
        // names.
        ItemImplRegistry.register("Dice", DiceItem.class);
        ItemImplRegistry.register("SpinningBottle", SpinningBottleItem.class);
        SessionMsgRegistry.register(76, new ThrowDiceHandler());
        SessionMsgRegistry.register(77, new CloseDiceHandler());
        
        return true;
    }
    
    @Override
    public void onUnload() {
        ItemImplRegistry.unregister("Dice");
        ItemImplRegistry.unregister("SpinningBottle");
        SessionMsgRegistry.unregister(76);
        SessionMsgRegistry.unregister(77);
    }
}

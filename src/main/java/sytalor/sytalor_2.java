package sytalor;

import org.obrarix.items.ItemImplRegistry;
import org.obrarix.modules.Module;
import org.obrarix.modules.Version;

/**
 * A "One Way Door" to allow support for One Way Gates and similar one-sided
 * furniture.
 */
public final class sytalor_2 extends Module {

    public sytalor_2() {
        super(new Version(1, 0, 0),
                "Enables support for the One Way Door / One Way Gate furniture item.",
                "Jane Doe",
                "http://mods.example/sytalor/");
    }

    /**
     * The "OneWayDoor" key must match the one used in onUnload. If one is renamed without the
     * other, the implementation stays registered after unload.
     */
    @Override
    public boolean onLoad() {
        // Register furni implementation
        ItemImplRegistry.register("OneWayDoor", OneWayDoorItem.class);

        return true;
    }

    @Override
    public void onUnload() {
        // Unregister furni implementation
        ItemImplRegistry.unregister("OneWayDoor");
    }
}

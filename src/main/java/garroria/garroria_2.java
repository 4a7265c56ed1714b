/*
 * Declares a module with a version and a description only; onLoad registers nothing and always
 * reports success, and onUnload does nothing.
 */
package garroria;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;

/**
 * Module for premium features.
 */
public final class garroria_2 extends Module {

    public garroria_2() {
        super(new Version(1, 0, 0),
                "Enables a range of premium features for players. This " +
                "module was developed for hotel.example.",
                "Jane Doe",
                null);
    }

    @Override
    public boolean onLoad() {
        return true;
    }

    @Override
    public void onUnload() {
    }
}

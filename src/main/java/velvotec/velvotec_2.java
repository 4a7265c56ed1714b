/*
 * Declares a module with a version and a description only; onLoad registers nothing and always
 * reports success, and onUnload does nothing at all.
 */
package velvotec;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;

/**
 * Recycling machine for furniture items.
 */
public final class velvotec_2 extends Module {

    public velvotec_2() {
        super(new Version(1, 0, 0),
                "Enables support for the furniture recycler / 'Ecotron', " +
                "allowing users to recycle their furniture items into rewards.",
                "Jane Doe",
                "http://mods.example/velvotec/");
    }

    @Override
    public boolean onLoad() {

        return true;
    }

    @Override
    public void onUnload() {
    }
}

package pritarex;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;

/**
 * A simplistic and easy-to-use in-game interstitial advertisement platform.
 */
public final class pritarex_2 extends Module {
    
    public pritarex_2() {
        super(new Version(1, 0, 0), "A simplistic and easy-to-use in-game interstitial advertisement platform.", "Jordan 'Modder'", "http://modules.example/pritarex/");
    }

    /**
     * Loading always succeeds and registers nothing, so onUnload has nothing to undo.
     */
    @Override
    public boolean onLoad() {
        return true;
    }

    @Override
    public void onUnload() {
        // nothing to do
    }
    
    
}

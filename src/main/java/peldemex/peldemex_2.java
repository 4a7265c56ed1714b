/*
 * Enables exchange furniture by registering one handler for session message 183 on load and
 * unregistering that same id on unload. It keeps no state of its own.
 */
package peldemex;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;
import org.obrarix.sessions.SessionMsgRegistry;

public final class peldemex_2 extends Module {
    
    public peldemex_2() {
        super(
            new Version(1, 0, 0),
            "Enables support for Exchange Furni, furniture items that can be redeemed to credits.",
            "Example Author",
            "http://modules.example/peldemex/"
        );
    }
    
    @Override
    public boolean onLoad() {
        SessionMsgRegistry.register(183, new RedeemExchangeFurniHandler());
        
        return true;
    }
    
    @Override
    public void onUnload() {
        SessionMsgRegistry.unregister(183);
    }
}

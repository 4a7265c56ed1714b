/*
 * Enables the furniture marketplace by binding seven session message ids, from 3010 to 3019, to
 * their handlers when loaded. Ids 3011, 3013 and 3017 are not used. onUnload releases the same
 * seven ids.
 */
package solvelin;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;
import org.obrarix.sessions.SessionMsgRegistry;

public final class solvelin_2 extends Module {
    
    public solvelin_2() {
        super(
            new Version(1, 0, 0),
            "Enables support for the in-game furniture marketplace.",
            "Example Author",
            "http://modules.example/solvelin/"
        );
    }
    
    @Override
    public boolean onLoad() {
        // Any id added here needs a matching unregister in onUnload, or it stays bound after
        // unload.
        SessionMsgRegistry.register(3010, new MarketplacePostItemHandler());
        SessionMsgRegistry.register(3012, new MarketplaceCanSellHandler());
        SessionMsgRegistry.register(3014, new MarketplacePurchaseHandler());
        SessionMsgRegistry.register(3015, new MarketplaceTakeBackHandler());
        SessionMsgRegistry.register(3016, new MarketplaceClaimCreditsHandler());
        SessionMsgRegistry.register(3018, new MarketplaceGetOffersHandler());
        SessionMsgRegistry.register(3019, new MarketplaceGetOwnOffersHandler());
        
        return true;
    }
    
    @Override
    public void onUnload() {
        // Mirrors the registrations in onLoad one for one.
        SessionMsgRegistry.unregister(3010);
        SessionMsgRegistry.unregister(3012);
        SessionMsgRegistry.unregister(3014);
        SessionMsgRegistry.unregister(3015);
        SessionMsgRegistry.unregister(3016);
        SessionMsgRegistry.unregister(3018);
        SessionMsgRegistry.unregister(3019);
    }
}

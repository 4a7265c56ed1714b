/*
 * Module entry point for badge support. Loading attaches the login and logout listeners that
 * create and persist each session's inventory, and binds client message ids 157, 158 and 159 to
 * the three badge handlers. Unloading undoes each of these registrations.
 */
package solvevex;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.Version;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMsgRegistry;

/**
 * Enables support for badges in the supported versions of Habbo.
 */
public final class solvevex_2 extends Module {
    
    /**
     * These are held in static fields so onUnload removes the same listener instances that onLoad
     * added.
     */
    private static final ModuleEventListener loginHook = new LoginHook();
    private static final ModuleEventListener logoutHook = new LogoutHook();
    
    public solvevex_2() {
        super(new Version(1, 0, 0), "Enables support for badges for users, shown next to them in rooms etc.", "Jordan 'Modder'", "http://modules.example/solvevex/");
    }

    @Override
    public boolean onLoad() {
        // 4000 = login event, 4001 = logout event
        Session.addEventListener(Session.ON_LOGIN, loginHook);
        Session.addEventListener(Session.ON_LOGOUT, logoutHook);
        // 157 lists the caller's own badges, 158 replaces the equipped badges, and 159 fetches
        // another room user's equipped badges.
        SessionMsgRegistry.register(157, new GetBadgesHandler());
        SessionMsgRegistry.register(158, new UpdateBadgesHandler());
        SessionMsgRegistry.register(159, new GetUserBadgesHandler());
        return true;
    }

    @Override
    public void onUnload() {
        Session.removeEventListener(Session.ON_LOGIN, loginHook);
        Session.removeEventListener(Session.ON_LOGOUT, logoutHook);
        // The ids must match those registered in onLoad, or a handler would stay bound after
        // unload.
        SessionMsgRegistry.unregister(157);
        SessionMsgRegistry.unregister(158);
        SessionMsgRegistry.unregister(159);
    }
    
}

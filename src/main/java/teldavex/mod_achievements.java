/*
 * Module entry point for achievements: loading fills the achievement cache from the database, then
 * binds client message 370 to the listing handler; unloading removes that binding.
 */
package teldavex;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;
import org.obrarix.sessions.SessionMsgRegistry;

/**
 * Provides support for adding in-game achievements.
 */
public final class mod_achievements extends Module {
    
    public mod_achievements() {
        super(new Version(1, 0, 0), "Enables support for in-game achievements.", "Jordan 'Modder'", "http://modules.example/teldavex/");
    }

    @Override
    public boolean onLoad() {
        // The reload runs before registration so the cache is filled before any 370 request
        // reaches the handler.
        AchievementManager.reload();
        SessionMsgRegistry.register(370, new GetAchievementsHandler());
        return true;
    }

    @Override
    public void onUnload() {
        SessionMsgRegistry.unregister(370);
    }
}

package teldavex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLDatabase;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;

/**
 * Static registry of achievements keyed by id, filled from the achievements table. It has no
 * instances and only static access.
 */
public class AchievementManager {
    
    private static Map<Integer, Achievement> achievements = new HashMap<Integer, Achievement>();
    
    
    private AchievementManager() {
        
    }
    
    /**
     * Reloads (and loads) all achievements.
     */
    public static void reload() {
        // Holding the map's lock for the whole reload means two reloads cannot interleave their
        // clear and their puts.
        synchronized (achievements) {
            achievements.clear();
            DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM achievements");
            while (result.row()) {
                Achievement ach = Achievement.parse(result);
                achievements.put(ach.id, ach);
            }
            // The result is released only after every row has been read into the map.
            result.release();
            Logger.getInstance().info("AchievementMgr", String.format("Reloaded %d achievements.", achievements()));
        }
    }
    
    /**
     * Get an achievement by its identifier.
     * @param achievementId The identifier of the achievement to retrieve.
     * @return The achievement that was found, or <code>null</code> if the achievement could not be found.
     */
    public static Achievement getAchievement(int achievementId) {
        return achievements.get(achievementId);
    }
    
    /**
     * Get all registered achievements known to the server.
     * @return A collection of all registered achievements.
     */
    public static Collection<Achievement> getAllAchievements() {
        // This returns the map's live values view rather than a copy, so it reflects later
        // reloads.
        return achievements.values();
    }
    
    /**
     * Gets all achievements and their levels that a particular user has.
     * @param userId The identifier of the user to retrieve the achievements for.
     * @return A map between ID -> Level.
     */
    public static Map<Integer, Integer> getAchievementsForUser(int userId) {
        // An empty map means the user has no stored achievement rows. A repeated achievement id
        // overwrites the earlier level.
        Map<Integer, Integer> achs = new HashMap<Integer, Integer>();
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT achievement_id,level FROM user_achievements WHERE user_id=" + userId);
        while (result.row()) {
            achs.put(result.getInt("achievement_id"), result.getInt("level"));
        }
        result.release();
        return achs;
    }
    
    /**
     * Unlock an achievement for a user. This also sends the correct packets to the user if he
     * is currently logged in.
     * @param userId The identifier of the user to unlock the achievement for.
     * @param achievementId The identifier of the achievement to unlock.
     */
    public static void unlockAchievementForUser(int userId, int achievementId) {
        unlockAchievementForUser(userId, achievementId, 1);
    }
    
    /**
     * Unlock an achievement for a user. This also sends the correct packets to the user if he
     * is currently logged in.
     * @param userId The identifier of the user to unlock the achievement for.
     * @param achievementId The identifier of the achievement to unlock.
     * @param level The score level that the user has achieved.
     */
    public static void unlockAchievementForUser(int userId, int achievementId, int level) {
        // If either the user or the achievement is unknown, the call does nothing: no row, no
        // pixels and no packet.
        User user = UserManager.getInstance().getUserById(userId, true);
        Achievement ach = getAchievement(achievementId);
        if (user != null && ach != null) {
            // Levels above maxLevel are capped. For example, level 7 with maxLevel 5 stores and
            // rewards level 5.
            if (level > ach.maxLevel) {
                level = ach.maxLevel;
            }
            int pixels = ach.getPixels(level);
            SQLDatabase db = ObraRix.getInstance().getDb();
            // Deleting before inserting keeps a single row per user and achievement, replacing any
            // earlier level.
            db.execute("DELETE FROM user_achievements WHERE user_id=" + userId + " AND achievement_id=" + achievementId);
            db.execute("INSERT INTO user_achievements(user_id,achievement_id,level) VALUES (" + userId + "," + achievementId + "," + level + ")");
            // Pixels for the granted level are added on every call, even when that level was
            // already stored.
            user.pixels += pixels;
            user.saveCreditsAndPixels();
            // Only a logged-in user gets the in-memory map updated and the packets sent.
            Session session = SessionManager.getInstance().getSessionByUserId(userId);
            if (session != null) {
                session.getUser().achievements.put(achievementId, level);
                ServerMessage msg = new ServerMessage(EServerMessage.AchievementNotification);
                msg.appendInt(achievementId);
                msg.appendInt(level);
                msg.appendStr(ach.getBadge(level));
                // Level 1 has no previous badge, so an empty string takes its place. Other levels
                // send the previous level's badge.
                if (level == 1) {
                    msg.appendStr("");
                } else {
                    msg.appendStr(ach.getBadge(level - 1));
                }
                session.send(msg);
                session.sendPixelsAddedNotif(pixels);
            }
        }
    }
    
    /**
     * Gets the number of (registered) achievements available.
     * @return The number of registered achievements.
     */
    public static int achievements() {
        return achievements.size();
    }
    
}

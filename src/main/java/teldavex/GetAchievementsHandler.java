package teldavex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Responds with information about all of the achievements available,
 * and the users progress towards reaching the next level of an
 * achievement.
 */
public class GetAchievementsHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        Collection<Achievement> all = AchievementManager.getAllAchievements();
        Map<Integer, Integer> my = session.getUser().achievements;
        
        /*
         * Get all of the achievements that we want
         * to send back to the user.
         */
        Map<Achievement, Integer> toShow = new HashMap<Achievement, Integer>();
        // Each achievement is offered at the next level to reach. That is level 1 if unheld, or
        // the stored level plus 1 while below maxLevel. It is omitted once maxLevel is held, so
        // level 2 of max 3 shows level 3.
        for (Achievement ach : all) {
            Integer myLevel = my.get(ach.id);
            if (myLevel == null) {
                toShow.put(ach, 1);
            } else if (myLevel < ach.maxLevel) {
                toShow.put(ach, myLevel + 1);
            }
        }
        
        /*
         * Write the header first - number of achievements to send.
         */
        response.init(EServerMessage.Achievements);
        // The count comes from the filtered map, so it matches the entries written below. HashMap
        // iteration order is unspecified.
        response.appendInt(toShow.size());
        
        /*
         * Write the actual achievements.
         */
        for (Map.Entry<Achievement, Integer> entry : toShow.entrySet()) {
            Achievement ach = entry.getKey();
            int level = entry.getValue();
            response.appendInt(ach.id);
            response.appendInt(level);
            response.appendStr(ach.getBadge(level));
            response.appendInt(1);
            response.appendInt(ach.getPixels(level));
            response.appendBool(false);
            response.appendInt(0);
        }
        
        session.send(response);
    }
    
}

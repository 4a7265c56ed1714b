/*
 * Answers a session's request for its own badges. It reads the BadgeInventory that LoginHook
 * stores under the "badges" session key, then writes every owned badge name followed by each
 * equipped slot and badge pair.
 */
package solvevex;

import java.util.Map;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Handles requests about what badges the requesting user has.
 */
public class GetBadgesHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // The inventory is put into the session at login; if it is absent the handler returns
        // early and the client gets no reply at all.
        BadgeInventory badges = (BadgeInventory) session.get("badges");
        if (badges == null) {
            return;
        } // shouldn't really happen
        response.init(EServerMessage.Badges);
        // The count is written before the names so the client knows how many strings follow; only
        // the map keys are sent.
        response.appendInt(badges.getBadges().size());
        for (String badge : badges.getBadges().keySet()) {
            response.appendStr(badge);
        }
        // Second block: the equipped count, then slot and name pairs, where the Byte slot key
        // widens to an int, so slot 2 goes out as int 2.
        response.appendInt(badges.getEquipped().size());
        for (Map.Entry<Byte, String> badge : badges.getEquipped().entrySet()) {
            response.appendInt(badge.getKey());
            response.appendStr(badge.getValue());
        }
        session.send(response);
    }

}

/*
 * Keeps a static table of chat command handlers keyed by command name and dispatches chat text to
 * them. Text that starts with ':' is split into a command name and an optional body, and the
 * handler is looked up by that name. The handler's required right is checked against the session
 * user's role, and then the handler runs with any exception it throws logged.
 * getAvailableChatCommands applies the same right check to list what a role may use.
 */
package org.obrarix.chatcommands;

import java.util.HashMap;
import java.util.Map;

import org.obrarix.access.UserRole;
import org.obrarix.core.Logger;
import org.obrarix.sessions.Session;

public final class ChatCmdRegistry {    
    
    private ChatCmdRegistry() { }
    
    private static final Map<String, ChatCommandHandler> entries = new HashMap<String, ChatCommandHandler>();
    
    public static final void register(String cmd, ChatCommandHandler handler) {
        ChatCmdRegistry.entries.put(cmd, handler);
    }

    public static final void unregister(String name) {
        ChatCmdRegistry.entries.remove(name);
    }
    
    public static final int count() {
        return ChatCmdRegistry.entries.size();
    }
    
    /**
     * Builds a new map on each call, so callers can change the result without touching the
     * registry; a handler whose required right is null is listed for every role.
     */
    public static Map<String, ChatCommandHandler> getAvailableChatCommands(UserRole role) {
        Map<String, ChatCommandHandler> available = new HashMap<String, ChatCommandHandler>();
        for (Map.Entry<String, ChatCommandHandler> cmd : ChatCmdRegistry.entries.entrySet()) {
            String right = cmd.getValue().getRequiredRight();
            if (right == null || role.hasRight(right)) {
                available.put(cmd.getKey(), cmd.getValue());
            }
        }
        return available;
    }
    
    public static boolean parseAndHandleCommand(Session session, String text) {
        if (text.indexOf(':') != 0) {
            return false;
        }
        
        // Splits at the first space only: ":kick bob now" gives name "kick" and body "bob now",
        // while ":kick" gives one segment and so a null body.
        String[] segments = text.substring(1).split(" ", 2);
        ChatCommandHandler handler = ChatCmdRegistry.entries.get(segments[0]);
        if (handler == null) {
            return false;
        }
        
        String right = handler.getRequiredRight();
        if (right != null && !session.getUser().role.hasRight(right)) {
            return false;
        }
        
        String body = segments.length == 2 ? segments[1] : null;
        
        // The handler's exception is logged and the command still counts as handled, so the method
        // returns true.
        try {
            handler.handle(session, body);
        } catch (Exception ex) {
            Logger.getInstance().error("ChatCmdRegistry", String.format("Error processing chatcommand '%s'. (body=%s)", segments[0], body), ex);
        }        
        
        return true;
    }
}

/*
 * Runs at login to build a BadgeInventory for the session's user, load it, and store it under
 * "badges" for the badge handlers and LogoutHook.
 */
package solvevex;

import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.ModuleResource;
import org.obrarix.sessions.Session;

public class LoginHook implements ModuleEventListener {

    @Override
    public void handle(ModuleResource source, Object args) {
        Session session = (Session) source;
        BadgeInventory inventory = new BadgeInventory(session.getUser().id);
        inventory.reload();
        session.set("badges", inventory);
    }
    
}

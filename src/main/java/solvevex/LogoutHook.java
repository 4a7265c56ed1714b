/*
 * Runs at logout to write the session's badge inventory back only if it was marked for saving,
 * then clears it; a session without an inventory is skipped.
 */
package solvevex;

import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.ModuleResource;
import org.obrarix.sessions.Session;

public class LogoutHook implements ModuleEventListener {

    @Override
    public void handle(ModuleResource source, Object args) {
        Session session = (Session) source;
        BadgeInventory inventory = (BadgeInventory) session.get("badges");
        if (inventory != null) {
            // UpdateBadgesHandler sets this flag through requireSave, so unchanged inventories
            // skip the write.
            if (inventory.requiresSave()) {
                inventory.save();
            }
            inventory.clear();
        }
    }

}

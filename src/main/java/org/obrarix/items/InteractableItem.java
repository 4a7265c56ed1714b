/*
 * Tracks which room user is currently using an item and drops that link once the user is
 * invalidated. Each change of user is broadcast as temporary state "1" or "0", and picking the
 * item up releases it.
 */
package org.obrarix.items;

import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public abstract class InteractableItem extends Item {
    
    private RoomUser user = null;
    
    /**
     * Clears a stale reference as it checks, so getUser never returns an invalidated user.
     */
    public final boolean inUse() {
        if (user == null) {
            return false;
        }
        if (user.invalidated()) {
            this.user = null;
            return false;
        }
        return true;
    }
    
    public final RoomUser getUser() {
        return this.inUse() ? this.user : null;
    }
    
    /**
     * Broadcasts "1" or "0" through setTemporaryState, which does not set the database flag, so
     * the in-use state is not written to the database.
     */
    public final void setUser(RoomUser user) {
        this.user = user;
        this.setTemporaryState(user != null ? "1" : "0");
    }
    
    public final void clearUser() {
        this.setUser(null);
    }

    @Override
    public boolean onPickup(Session session) {
        // The user is released before the base pickup logic runs.
        this.clearUser();
        return super.onPickup(session);
    }
}

package org.obrarix.items;

import org.obrarix.sessions.Session;

/** An item without own behaviour; a switchable one ('M', states in classdata) switches for users with rights. */
public final class GenericItem extends Item {

    @Override
    public void onTrigger(Session session, int newState) {
        if (!this.is('M') || this.definition.data == null || !session.getRoomUser().hasRoomRights) {
            return;
        }
        if (newState >= 0 && newState < Integer.parseInt(this.definition.data.trim())) {
            this.setPersistentState(Integer.toString(newState));
        }
    }
}

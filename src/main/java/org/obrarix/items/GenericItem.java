package org.obrarix.items;

import org.obrarix.sessions.Session;

/**
 * An item with no behaviour of its own. A switchable item ('M', its number of states in
 * classdata) takes the state a user with rights switches it to.
 */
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

/*
 * A trigger from a user next to the bottle, when no spin is running, shows the temporary state -1
 * and starts a timeout of 2; when the timeout fires, a stored state from 0 to 7 is chosen.
 */
package quanovio;

import java.util.concurrent.ThreadLocalRandom;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

/** A spinning bottle: state -1 while spinning, then 0 to 7. */
public class SpinningBottleItem extends Item {

    @Override
    public void onTrigger(Session session, int newState) {
        RoomUser user = session.getRoomUser();
        if (this.hasTimeout() || user == null || !user.touches(this.getTile())) {
            return;
        }
        this.setTemporaryState("-1");
        this.setTimeout(2);
    }

    @Override
    protected void onTimeout() {
        this.setPersistentState(Integer.toString(ThreadLocalRandom.current().nextInt(8)));
    }
}

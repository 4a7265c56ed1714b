package quanovio;

import java.util.concurrent.ThreadLocalRandom;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

/**
 * A spinning bottle. Triggered by a user next to it, it spins for a moment (state -1) and then
 * points one of eight ways (state 0 to 7), which is kept as its state.
 */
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

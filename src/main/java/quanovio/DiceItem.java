/*
 * A throw broadcasts -1 and starts a timeout of 2. When it fires, onTimeout picks a value from 1
 * to 6, stores it in customData, flags a database update and broadcasts it. Close cancels any
 * pending roll and stores 0. A die already rolling ignores further throws.
 */
package quanovio;

import java.util.concurrent.ThreadLocalRandom;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;

/** A die: -1 while rolling, then 1 to 6; 0 when closed. */
public class DiceItem extends Item {

    /** The die the request names (item id), or null unless it is next to the user. */
    static DiceItem near(Session session, ClientMessage request) {
        RoomUser user = session.getRoomUser();
        Item item = (user != null) ? user.room.getItem(request.readInt()) : null;
        // The instanceof check also rejects a null item; any other item, or a die the user doesn't
        // touch, gives null.
        return (item instanceof DiceItem && user.touches(item.getTile())) ? (DiceItem) item : null;
    }

    public void throwDice() {
        if (this.hasTimeout()) {
            return;
        }
        this.sendValue(-1);
        this.setTimeout(2);
    }

    public void close() {
        this.clearTimeout();
        this.setValue(0);
    }

    @Override
    protected void onTimeout() {
        // nextInt(1, 7) excludes 7, so values run from 1 through 6.
        this.setValue(ThreadLocalRandom.current().nextInt(1, 7));
    }

    private void setValue(int value) {
        this.customData = Integer.toString(value);
        this.requireDbUpdate();
        this.sendValue(value);
    }

    private void sendValue(int value) {
        ServerMessage msg = new ServerMessage(EServerMessage.DiceValue);
        msg.appendInt(this.id);
        msg.appendInt(value);
        this.room.broadcast(msg);
    }
}

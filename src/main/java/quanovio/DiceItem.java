package quanovio;

import java.util.concurrent.ThreadLocalRandom;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;

/**
 * A die. Thrown, it rolls for a moment (the room sees the value -1) and then shows a value from
 * 1 to 6; closed, it shows 0. The room sees the value as DiceValue (item id, value); the last
 * value is kept in the item's customdata.
 */
public class DiceItem extends Item {

    /**
     * Starts a roll, unless the die is rolling already.
     */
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

/*
 * Moves one user at a time through the gate as a timed sequence. onTrigger admits a user standing
 * on the tile in front when the tile behind is walkable and empty, locks their movement, shows the
 * gate as open and schedules onTimeout. Each timeout steps the user onward, first onto the gate
 * tile, then to the tile behind. Once the user is neither in front nor on the gate, or has been
 * invalidated, the gate releases them and closes.
 */
package sytalor;

import elrara.TeleporterItem;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;

/** A one way gate: walks a user from the tile in front of it through it to the tile behind. */
public class OneWayDoorItem extends Item {

    /**
     * The user passing through; while it is non-null the gate is busy and triggers are ignored.
     */
    private RoomUser user;

    @Override
    public void onTrigger(Session session, int newState) {
        RoomUser user = session.getRoomUser();
        RoomTile behind = this.getTileBehind();
        if (this.user != null || user == null || !user.at(this.getTileInFront())
                || !this.room.getMap().canStepOn(behind.x, behind.y, false)
                || this.room.getRoomUserAt(behind.x, behind.y) != null) {
            return;
        }
        this.user = user;
        user.lockMovement();
        this.sendStatus(1);
        this.setTimeout(1);
    }

    @Override
    protected void onTimeout() {
        RoomUser user = this.user;
        if (!user.invalidated() && user.at(this.getTileInFront())) {
            // Still in front, so the user steps onto the gate's own tile at the gate's height.
            TeleporterItem.step(user, this.x, this.y, this.z);
        } else if (!user.invalidated() && user.at(this.x, this.y)) {
            RoomTile behind = this.getTileBehind();
            TeleporterItem.step(user, behind.x, behind.y, this.room.getMap().getStandHeight(behind.x, behind.y));
        } else {
            // Clearing mv and flagging an update ends the walk status; unlocking and nulling the
            // field let the next trigger start.
            user.statuses.remove("mv");
            user.requiresUpdate = true;
            user.unlockMovement();
            this.user = null;
            this.sendStatus(0);
            return;
        }
        // Re-armed after each step so the next timeout can check where the user ended up.
        this.setTimeout(1);
    }

    private void sendStatus(int status) {
        ServerMessage msg = new ServerMessage(EServerMessage.OneWayDoorStatus);
        msg.appendInt(this.id);
        msg.appendInt(status);
        this.room.broadcast(msg);
    }
}

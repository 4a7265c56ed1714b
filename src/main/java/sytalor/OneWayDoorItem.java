package sytalor;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.rooms.pathfinding.RotationCalculator;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;

/**
 * A one way gate. A user standing in front of it who triggers it is walked through it, one tile
 * per room cycle, to the tile behind it; the gate opens for the room while the user passes
 * (OneWayDoorStatus: item id, 1) and closes after (item id, 0).
 */
public class OneWayDoorItem extends Item {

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

    /**
     * Each timeout moves the user one tile on: into the gate, then behind it; then the gate
     * closes.
     */
    @Override
    protected void onTimeout() {
        RoomUser user = this.user;
        if (!user.invalidated() && user.at(this.getTileInFront())) {
            step(user, this.x, this.y, this.z);
        } else if (!user.invalidated() && user.at(this.x, this.y)) {
            RoomTile behind = this.getTileBehind();
            step(user, behind.x, behind.y, this.room.getMap().getStandHeight(behind.x, behind.y));
        } else {
            user.statuses.remove("mv");
            user.requiresUpdate = true;
            user.unlockMovement();
            this.user = null;
            this.sendStatus(0);
            return;
        }
        this.setTimeout(1);
    }

    /**
     * Shows the user walking onto the tile, as the room's own walking does; the next step or the
     * end of the walk takes the walking status off.
     */
    private static void step(RoomUser user, int x, int y, float z) {
        user.bodyRotation = user.headRotation = RotationCalculator.calculateHumanDirection(user.x, user.y, x, y);
        user.x = x;
        user.y = y;
        user.z = z;
        user.statuses.put("mv", x + "," + y + "," + Float.toString(z).replace(',', '.'));
        user.requiresUpdate = true;
    }

    private void sendStatus(int status) {
        ServerMessage msg = new ServerMessage(EServerMessage.OneWayDoorStatus);
        msg.appendInt(this.id);
        msg.appendInt(status);
        this.room.broadcast(msg);
    }
}

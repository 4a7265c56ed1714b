package elrara;

import org.obrarix.ObraRix;
import org.obrarix.items.Item;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.rooms.pathfinding.RotationCalculator;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

/**
 * A teleporter, linked to another one whose item id is in its customdata (the catalog sells them
 * in linked pairs). A user in front of it who triggers it steps in and comes out of the other one,
 * in this room or in the other one's room: the client is sent RoomForward (false: not a public
 * room, then the room id) and opens that room, with authenticatedRoomId and
 * authenticatedTeleporterId set so that elrara_2 puts the user in the other teleporter.
 * Where the other one was deleted (DoorOtherEndDeleted) or is not in a room (DoorNotInstalled)
 * the user steps out again. The door shows state 1 while a user goes in or out, else 0.
 */
public class TeleporterItem extends Item {
	
	private RoomUser user;
	private boolean arriving;
	
	@Override
	public void onTrigger(Session session, int newState) {
		RoomUser user = session.getRoomUser();
		if (this.user != null || user == null || !user.at(this.getTileInFront())) {
			return;
		}
		this.user = user;
		this.arriving = false;
		user.lockMovement();
		this.setTemporaryState("1");
		this.setTimeout(1);
	}
	
	/**
	 * Puts the user inside this teleporter, to step out of it.
	 */
	public void receive(RoomUser user) {
		this.user = user;
		this.arriving = true;
		user.lockMovement();
		user.statuses.remove("mv");
		user.x = this.x;
		user.y = this.y;
		user.z = this.z;
		user.bodyRotation = user.headRotation = this.rotation;
		user.requiresUpdate = true;
		this.setTemporaryState("1");
		this.setTimeout(2);
	}
	
	/**
	 * Each timeout moves the user on: into the teleporter and away, or out of it and done.
	 */
	@Override
	protected void onTimeout() {
		RoomUser user = this.user;
		boolean inside = user.at(this.x, this.y);
		if (user.invalidated() || (this.arriving && !inside)) {
			this.user = null;
			this.setTemporaryState("0");
			user.statuses.remove("mv");
			user.requiresUpdate = true;
			user.unlockMovement();
		} else if (this.arriving) {
			RoomTile front = this.getTileInFront();
			step(user, front.x, front.y, this.room.getMap().getStandHeight(front.x, front.y));
			this.setTimeout(1);
		} else if (!inside) {
			step(user, this.x, this.y, this.z);
			this.setTimeout(2);
		} else {
			this.user = null;
			this.setTemporaryState("0");
			this.teleport(user);
		}
	}
	
	private void teleport(RoomUser user) {
		try {
			this.teleporterId = Integer.parseInt(this.customData);
		} catch (NumberFormatException ex) {
			this.teleporterId = 0;
		}
		Item other = this.room.getItem(this.teleporterId);
		if (other instanceof TeleporterItem) {
			((TeleporterItem) other).receive(user);
			return;
		}
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT room_id FROM items WHERE id=?", this.teleporterId);
		int roomId = result.row() ? result.getInt("room_id") : -1;
		result.release();
		Session session = user.getSession();
		if (roomId <= 0) {
			session.send(new ServerMessage(roomId < 0 ? EServerMessage.DoorOtherEndDeleted : EServerMessage.DoorNotInstalled));
			this.receive(user);
			return;
		}
		// the client opens the other room (Session.tryRoom), which lets the user in without the
		// password, and elrara_2 puts the user in the other teleporter
		session.authenticatedRoomId = roomId;
		session.authenticatedTeleporterId = this.teleporterId;
		user.unlockMovement();
		ServerMessage msg = new ServerMessage(EServerMessage.RoomForward);
		msg.appendBool(false);
		msg.appendInt(roomId);
		session.send(msg);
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
}

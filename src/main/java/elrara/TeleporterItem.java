/*
 * Moves a user through a linked pair of teleporters, one timeout step at a time. onTrigger takes a
 * user from the front tile, onTimeout walks them in, and teleport reads the partner id from
 * customData. A partner in this room receives the user and walks them out to its front tile;
 * otherwise the session gets RoomForward to the partner's room. The user field marks the
 * teleporter busy, and arriving tells onTimeout which way the user is going.
 */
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
 * A teleporter, linked to the one whose item id is in its customdata; the user comes out of that
 * one, in this room or another (RoomForward, then elrara_2 puts the user in it).
 */
public class TeleporterItem extends Item {
	
	RoomUser user;
	private boolean arriving;
	
	@Override
	public void onTrigger(Session session, int newState) {
		RoomUser user = session.getRoomUser();
		// Only a user on the tile in front may enter, and only while no one else is inside.
		if (this.user != null || user == null || !user.at(this.getTileInFront())) {
			return;
		}
		this.user = user;
		this.arriving = false;
		user.lockMovement();
		this.setTemporaryState("1");
		this.setTimeout(1);
	}
	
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
			// a partner already holding a user sends this one back out
			TeleporterItem partner = (TeleporterItem) other;
			(partner.user == null ? partner : this).receive(user);
			return;
		}
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT room_id FROM items WHERE id=?", this.teleporterId);
		// A missing row gives -1 and DoorOtherEndDeleted, a room_id of 0 or below gives
		// DoorNotInstalled, and in both cases the user walks back out of this teleporter.
		int roomId = result.row() ? result.getInt("room_id") : -1;
		result.release();
		Session session = user.getSession();
		if (roomId <= 0) {
			session.send(new ServerMessage(roomId < 0 ? EServerMessage.DoorOtherEndDeleted : EServerMessage.DoorNotInstalled));
			this.receive(user);
			return;
		}
		// Session.tryRoom lets the user in without the password
		session.authenticatedRoomId = roomId;
		session.authenticatedTeleporterId = this.teleporterId;
		user.unlockMovement();
		ServerMessage msg = new ServerMessage(EServerMessage.RoomForward);
		msg.appendBool(false);
		msg.appendInt(roomId);
		session.send(msg);
	}
	
	/** Shows the user walking onto the tile, as the room's own walking does. */
	public static void step(RoomUser user, int x, int y, float z) {
		user.bodyRotation = user.headRotation = RotationCalculator.calculateHumanDirection(user.x, user.y, x, y);
		user.x = x;
		user.y = y;
		user.z = z;
		user.statuses.put("mv", x + "," + y + "," + Float.toString(z).replace(',', '.'));
		user.requiresUpdate = true;
	}
}

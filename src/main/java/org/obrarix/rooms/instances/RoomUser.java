/*
 * Tracks one avatar in a loaded room: its tile and height, head and body rotation, status flags,
 * carried item and walking target. Walking is driven by goalX/goalY and nextX/nextY, where -1
 * means no target or no next step. requestNewTrip sets a goal and raises startNewTrip, and
 * clearMovement and lockMovement reset it. lookTo and carryItem change what others see, the first
 * by raising requiresUpdate and the second by broadcasting directly. appendStatusString and
 * serialize write the avatar to outgoing messages, and serialize needs setUserInfo to have been
 * called first.
 */
package org.obrarix.rooms.instances;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.obrarix.net.messages.SerializableObject;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.pathfinding.PathfinderNode;
import org.obrarix.rooms.pathfinding.RotationCalculator;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.users.User;

public class RoomUser implements SerializableObject {
	
	public RoomInstance room;
	/**
	 * Set only by invalidate(); nothing in this class clears it again.
	 */
	private boolean invalidated;
	
	public final int virtualId;
	public int x, y;        // x & y coordinates of tile this user is on
	public float z;         // z (height) of tile this user is on
	public byte headRotation;
	public byte bodyRotation;
	/**
	 * Status name to optional value, for example "sit" or "lay". A null value writes the key alone
	 * in appendStatusString.
	 */
	public HashMap<String, String> statuses;  
	public boolean requiresUpdate;            // flag if user sent a command that changed body direction, posture, or status. needs to broadcast USER_UPDATE to room.
	
	public int idleTime;  
	public boolean isAsleep;
	public int danceId;
	public int carryItemId;
	/**
	 * Set to 240 when an item is picked up and to 0 when it is dropped.
	 */
	public int carryItemTimer;
	public int effectId = -1;
	
	private User userInfo;

	// movement attributes below
	public int goalX, goalY;  // if this.x and this.y equal goalX and goalY, walking is stopped
	/**
	 * Tile of the step in progress. nextX != -1 is how lookTo tells that the user is walking.
	 */
	public int nextX, nextY; 
	public float nextZ;       // z (height) of nextX, nextY
	public byte movementTries;
	private boolean moveLock;
	public boolean overrideNextTile;
	public List<PathfinderNode> path;
	public boolean startNewTrip;
	
	private Session session;
	public boolean hasRoomOwner;
	public boolean hasRoomRights;
	
	public RoomUser(int virtualId) {
		this.virtualId = virtualId;
		statuses = new HashMap<String, String>();
		path = new ArrayList<PathfinderNode>();
		// Only nextX and goalX start at -1, so the user begins with no step and no goal. nextY and
		// goalY start at 0.
		nextX = goalX = -1;
	}
	
	public void invalidate() {
		invalidated = true;
	}
	
	public boolean invalidated() {
		return invalidated;
	}
	
	public Session getSession() {
		return session;
	}
	
	public void setSession(Session session) {
		this.session = session;
	}
	
	public User getUser() {
		return userInfo;
	}
	
	public void setUserInfo(User info) {
		this.userInfo = info;
	}
	
	public boolean at(RoomTile tile) {
		return at(tile.x, tile.y);
	}
	
	public boolean at(int x, int y) {
		if (this.x == x && this.y == y) {
			return true;
		}
		return false;		
	}
	
	public boolean touches(RoomTile tile) {
		return touches(tile.x, tile.y);
	}
	
	public boolean touches(int x, int y) {
		return RoomMap.tilesTouch(this.x, this.y, x, y);
	}
	
	public void requestNewTrip(RoomTile goal) {
		requestNewTrip(goal.x, goal.y);
	}
	
	/**
	 * Asking for the tile the user already stands on changes nothing. Any other goal drops the old
	 * path and resets the next step to -1, so the new trip starts from the current tile.
	 */
	public void requestNewTrip(int goalX, int goalY) {
		if (goalX == this.x && goalY == this.y) {
			return;
		}
		if (path.size() > 0) {
			path.clear();
		}
		
		this.goalX = goalX;
		this.goalY = goalY;
		nextY = -1;
		nextX = -1;
		startNewTrip = true;
		requiresUpdate = true;
	}
	
	public void clearMovement() {
		if (this.path.size() > 0) {
			this.path.clear();
		}
		this.movementTries = 0;
		// After this, goalX and goalY are both -1, so the user has no walking target.
		this.nextX = this.nextY = this.goalX = this.goalY = -1;		
	}
	
	public boolean canMove() {
		return !moveLock;
	}
	
	public void lockMovement() {
		this.moveLock = true;
		// Also clears the current path and goal, so a locked user stops where it stands.
		clearMovement();
	}
	
	public void unlockMovement() {
		this.moveLock = false;
	}
	
	public void removeInteractiveStatuses() {
		statuses.remove("sit");
		statuses.remove("lay");
	}
	
	// use lockBody parameter to change upper body direction while sitting
	public void lookTo(int x, int y, boolean lockBody) {
		// dont allow change if walking phase or lying down
		if (this.nextX != -1 || (x == this.x && y == this.y) || statuses.containsKey("lay")) {
			return;
		}
		
		
		// In the sitting or body-locked branch, only the head moves one step toward the target,
		// and only when the body faces 0, 2, 4 or 6. For example, body 2 with target direction 4
		// gives diff -2 and head 3.
		byte newDirection = RotationCalculator.calculateHumanDirection(this.x, this.y, x, y);
		int diff = this.bodyRotation - newDirection;
		this.headRotation = this.bodyRotation;
		
		if (lockBody || statuses.containsKey("sit")) {
			if (this.bodyRotation == 2 || this.bodyRotation  == 4) {
				if (diff > 0) {
					this.headRotation = (byte)(this.bodyRotation  - 1);
				} else if (diff < 0) {
					this.headRotation = (byte)(this.bodyRotation  + 1);
				}
			} else if (this.bodyRotation  == 0 || this.bodyRotation  == 6) {
				if (diff > 0) {
					this.headRotation = (byte)(this.bodyRotation  - 1);
				} else if (diff < 0) {
					this.headRotation = (byte)(this.bodyRotation  + 1);
				}
			}
		} else {
			// A target within one step of the body turns only the head, for example body 2 and new
			// direction 3. Anything further turns the body too, for example body 2 and new
			// direction 5 (diff -3). The difference is plain subtraction, so body 0 and new
			// direction 7 give -7 and the body turns.
			if (diff > -2 && diff < 2) {
				this.headRotation = newDirection;
			} else {
				this.headRotation = newDirection;
				this.bodyRotation  = newDirection;
			}			
		}
		this.requiresUpdate = true;
	}
	
	public void carryItem(int itemId) {
		this.carryItemId = itemId;
		// A zero or negative id counts as putting the item down. The broadcast needs room to be
		// set.
		if (itemId > 0) {
			this.carryItemTimer = 240;
		} else {
			this.carryItemTimer = 0;
		}
		ServerMessage msg = new ServerMessage(EServerMessage.CarryObject);
		msg.appendInt(this.virtualId);
		msg.appendInt(this.carryItemId);
		room.broadcast(msg);
	}
	
	public void appendStatusString(ServerMessage msg) {
		msg.appendInt(virtualId);                             // unique id used in room
		msg.appendInt(this.x);                                  // x
		msg.appendInt(this.y);                                  // y
		// Forces a dot as the decimal separator in the height string.
		msg.appendStr(Float.toString(this.z).replace(',', '.')); 
		msg.appendInt(this.headRotation);                     // user head direction
		msg.appendInt(this.bodyRotation);                     // body direction
		msg.append('/');
		// HashMap iteration order decides the order of statuses. Each entry is written as "key/"
		// or "key value/" after the leading slash.
		Iterator<Map.Entry<String, String>> it = this.statuses.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			msg.append(entry.getKey());
			if (entry.getValue() != null) {
				msg.append(' ');
				msg.append(entry.getValue());
			}
			msg.append('/');
		}
		msg.appendStr("/");
	}
	
	@Override
	public void serialize(ServerMessage msg) {
		// Needs userInfo to be set. Otherwise this throws on the first field read.
		msg.appendInt(userInfo.id);
		msg.appendStr(userInfo.username);
		msg.appendStr(userInfo.motto);
		msg.appendStr(userInfo.figure);
		msg.appendInt(virtualId);
		msg.appendInt(x);
		msg.appendInt(y);
		msg.appendStr(Float.toString(z).replace(',', '.'));
		msg.appendInt(2);
		msg.appendInt(1);
		msg.appendStr(Character.toString(userInfo.gender));
		msg.appendInt(-1);
		msg.appendInt(-1);
		msg.appendInt(-1); // 'star' gem value
		msg.appendStr("");
	}
	
}

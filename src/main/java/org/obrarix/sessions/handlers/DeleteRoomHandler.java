/*
 * Deletes a room once RoomAdmin.mayChange accepts the session. Any loaded instance is emptied by
 * kicking each of its sessions. The owners of furniture in the room are collected, the items are
 * moved out (room_id 0), and the room's rights, bans, events and room row are deleted. Each owner
 * who is online then gets a reloaded inventory and an InventoryUpdate message.
 */
package org.obrarix.sessions.handlers;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLDatabase;

/** Deletes a room (id): users leave, furniture goes back to its owners. */
public class DeleteRoomHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		if (!RoomAdmin.mayChange(session, RoomManager.getInstance().getRoomInfo(roomId))) {
			return;
		}
		RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);
		if (room != null) {
			for (Session inRoom : room.getSessions()) {
				inRoom.kickFromRoom(null);
			}
		}
		SQLDatabase db = ObraRix.getInstance().getDb();
		List<Integer> owners = new ArrayList<>();
		// Owners must be read before the UPDATE below, because after it no item has this room_id
		// any more.
		DatabaseResult result = db.query("SELECT DISTINCT owner_id FROM items WHERE room_id=?", roomId);
		while (result.row()) {
			owners.add(result.getInt("owner_id"));
		}
		result.release();
		db.execute("UPDATE items SET room_id=0 WHERE room_id=?", roomId);
		db.execute("DELETE FROM room_rights WHERE room_id=?", roomId);
		db.execute("DELETE FROM room_bans WHERE room_id=?", roomId);
		db.execute("DELETE FROM room_events WHERE room_id=?", roomId);
		db.execute("DELETE FROM rooms WHERE id=?", roomId);
		// An owner without an open session is skipped, so only online inventories are reloaded.
		for (int ownerId : owners) {
			Session owner = SessionManager.getInstance().getSessionByUserId(ownerId);
			if (owner != null) {
				owner.getItemInventory().reload();
				owner.send(new ServerMessage(EServerMessage.InventoryUpdate));
			}
		}
	}
}

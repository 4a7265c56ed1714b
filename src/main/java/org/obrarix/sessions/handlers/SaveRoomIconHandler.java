/*
 * Encodes the icon the client sends into one string, stores it on the cached RoomInfo and the
 * rooms row, then confirms through RoomAdmin.roomSaved, once RoomAdmin.mayChange has admitted the
 * session.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Saves a room icon (room id, bg, fg, count, position/item pairs) as "bg|fg|pos,item;...". */
public class SaveRoomIconHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
		if (!RoomAdmin.mayChange(session, info)) {
			return;
		}
		StringBuilder icon = new StringBuilder();
		icon.append(request.readInt()).append('|').append(request.readInt()).append('|');
		// The pair count is capped at 10, and a negative count reads no pairs; any pairs beyond
		// ten are left unread. For example, bg 1, fg 2 and pairs (0,5),(3,7) give "1|2|0,5;3,7",
		// while a count of 0 gives "1|2|".
		int count = Math.min(request.readInt(), 10);
		for (int i = 0; i < count; i++) {
			// The ';' goes before every pair except the first, so the string has no trailing
			// separator.
			icon.append(i > 0 ? ";" : "").append(request.readInt()).append(',').append(request.readInt());
		}
		info.icon = icon.toString();
		ObraRix.getInstance().getDb().execute("UPDATE rooms SET icon=? WHERE id=?", info.icon, roomId);
		RoomAdmin.roomSaved(session, response, EServerMessage.RoomIconUpdateResult, roomId);
	}
}

/*
 * Enters a room only when its id names a known public room, passing a null password; any other id
 * is ignored and no reply is sent.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Enters a public room: the room id. */
public class OpenPubHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
		if (info != null && info.isPublicRoom()) {
			session.tryRoom(roomId, null);
		}
	}
}

/*
 * Answers a request for a public room's files with its id and model name. An unknown id, or a room
 * whose isPublicRoom is false, gets no reply.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends a public room's files: its id, then its file set (model) name. */
public class GetPubHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
		if (info != null && info.isPublicRoom()) {
			response.init(EServerMessage.GetPublicRoomFiles);
			// The looked-up info.id is echoed, not the raw request value.
			response.appendInt(info.id);
			response.appendStr(info.modelName);
			session.send(response);
		}
	}
}

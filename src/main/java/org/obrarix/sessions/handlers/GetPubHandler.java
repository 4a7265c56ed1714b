package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Sends the files of a public room: its id, then the name of its file set (its model).
 */
public class GetPubHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
		if (info == null || !info.isPublicRoom()) {
			return;
		}
		response.init(EServerMessage.GetPublicRoomFiles);
		response.appendInt(info.id);
		response.appendStr(info.modelName);
		session.send(response);
	}
}

/*
 * Checks with RoomAdmin.mayChange whether the session may change the requested room. If not, it
 * replies RoomSettingsError with the requested id. Otherwise it sends the room's settings, with
 * the tags written by RoomAdmin.appendTags.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInfo;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends a room's settings (room id) to a user who may change it, else RoomSettingsError. */
public class GetRoomEditDataHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = request.readInt();
		RoomInfo info = RoomManager.getInstance().getRoomInfo(roomId);
		if (!RoomAdmin.mayChange(session, info)) {
			response.init(EServerMessage.RoomSettingsError);
			// The error echoes the raw requested id, so the client learns which request failed.
			response.appendInt(roomId);
			session.send(response);
			return;
		}
		// Field order: id, name, description, state, category, maximum users, tags, then whether
		// pets are allowed.
		response.init(EServerMessage.RoomSettingsData);
		response.appendInt(info.id);
		response.appendStr(info.name);
		response.appendStr(info.description);
		response.appendInt(info.state);
		response.appendInt(info.category);
		response.appendInt(info.usersMax);
		RoomAdmin.appendTags(response, info.tags);
		response.appendBool(info.allowPets);
		session.send(response);
	}
}

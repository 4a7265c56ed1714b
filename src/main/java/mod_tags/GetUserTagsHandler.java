package mod_tags;

import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Replies only with tags already stored in the target user's session.
 */
public class GetUserTagsHandler implements SessionMessageHandler {
	private static final int UserTags = 350;
	
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {		
		// Read requested user.
		int userId = request.readInt();
		
		// See if the requested user is a member of our room.
		RoomUser user = session.getRoomInstance().getRoomUserByUserId(userId);
		// Users not in this room, or without a session, get no reply.
		if (user == null || user.getSession() == null)
			return;
		
		// Get tags for the requested user from the session storage.
		@SuppressWarnings("unchecked")
		List<String> tags = (List<String>) user.getSession().get("tags");
		if (tags == null)
			return;
		
		// Send response to the client.
		response.init(UserTags);
		// Payload order: user id, tag count, then each tag string.
		response.appendInt(user.getUser().id);
		response.appendInt(tags.size());
		
		for (String tag : tags) {
			response.appendStr(tag);
		}
		
		session.send(response);
	}
}

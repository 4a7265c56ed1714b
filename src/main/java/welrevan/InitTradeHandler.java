package welrevan;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Starts a trade with another room user; ignored if either side is missing.
 */
public class InitTradeHandler implements SessionMessageHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// Read room user ID.
		RoomUser me = session.getRoomUser();
		// The request carries a virtual room user id, not an account id.
		RoomUser other = session.getRoomInstance().getRoomUserByVirtualId(request.readInt());
		
		// Return if either user doesn't exist.
		if (me == null || other == null)
			return;
		
		// Create a new trade session.
		Trade.createTrade(me.getSession(), other.getSession());
	}
}

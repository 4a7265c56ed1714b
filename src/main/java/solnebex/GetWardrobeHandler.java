/*
 * Reads every outfit row of the session's user in slot order into a list of arrays and releases
 * the result before building the reply, so the response loop below works only on the copied
 * values. The casts in that loop depend on the array layout built here: Integer, then String, then
 * String.
 */
package solnebex;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;

/** Sends the user's wardrobe: a count, then slot, figure and gender of each. */
public class GetWardrobeHandler implements SessionMessageHandler {
	/**
	 * Message id that response.init uses for the reply.
	 */
	private static final int Wardrobe = 267;

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		List<Object[]> slots = new ArrayList<Object[]>();
		DatabaseResult result = ObraRix.getInstance().getDb().query(
			"SELECT slot,figure,gender FROM user_wardrobe WHERE user_id=? ORDER BY slot", session.getUser().id);
		while (result.row()) {
			slots.add(new Object[] { result.getInt("slot"), result.getString("figure"), result.getString("gender") });
		}
		result.release();

		response.init(Wardrobe);
		response.appendInt(slots.size());
		for (Object[] slot : slots) {
			response.appendInt((Integer) slot[0]);
			response.appendStr((String) slot[1]);
			response.appendStr((String) slot[2]);
		}
		session.send(response);
	}

}

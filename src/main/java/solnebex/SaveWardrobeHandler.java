/*
 * Stores one wardrobe slot for the session's user and sends no reply. REPLACE overwrites any row
 * already held for that user and slot.
 */
package solnebex;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/** Saves a figure and gender into a wardrobe slot (slot, figure, gender). */
public class SaveWardrobeHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int slot = request.readInt();
		String figure = SecurityUtil.filterStr(request.readStr());
		// Any gender other than exactly "F", such as "f" or "", is stored as "M".
		String gender = request.readStr().equals("F") ? "F" : "M";

		ObraRix.getInstance().getDb().execute(
			"REPLACE INTO user_wardrobe(user_id,slot,figure,gender) VALUES (?,?,?,?)",
			session.getUser().id, slot, figure, gender);
	}

}

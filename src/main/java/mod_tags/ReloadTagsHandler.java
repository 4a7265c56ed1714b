package mod_tags;

import dranorio.RemoteCommandHandler;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

public class ReloadTagsHandler implements RemoteCommandHandler {
	/**
	 * Reloads tag list for given user.
	 * @param data user id.
	 */
	@Override
	public void handle(String data) {
		// Non-numeric data throws NumberFormatException; users not currently online are skipped,
		// so nothing is stored.
		int userId = Integer.parseInt(data); 
		Session session = SessionManager.getInstance().getSessionByUserId(userId);
		if (session != null)
			session.set("tags", mod_tags_2.getTagsForUser(session.getUser().id));
	}
}

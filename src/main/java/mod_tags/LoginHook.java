package mod_tags;

import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.ModuleResource;
import org.obrarix.sessions.Session;

/**
 * On login, loads the user's tags from the database into the session under "tags".
 */
public class LoginHook implements ModuleEventListener {	
	@Override
	public void handle(ModuleResource source, Object arguments) {
		// Get logged in session.
		Session session = (Session) source;
		
		// Get assigned tags for this user.
		session.set("tags", mod_tags_2.getTagsForUser(session.getUser().id));
	}
}

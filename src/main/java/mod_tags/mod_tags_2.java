package mod_tags;

import java.util.ArrayList;
import java.util.List;

import dranorio.RemoteCmdRegistry;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.Version;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMsgRegistry;
import org.obrarix.storage.DatabaseResult;

/**
 * Module for user tags: registers message 263 and the login hook, and reads tag lists from
 * user_tags.
 */
public final class mod_tags_2 extends Module {
	// ---------------------------------------------------------------------
	// Event listeners.
	// ---------------------------------------------------------------------
	private static LoginHook loginHook = 
		new LoginHook();
	
	// ---------------------------------------------------------------------
	// Module interface.
	// ---------------------------------------------------------------------
	public mod_tags_2() {
		super(
			new Version(1, 0, 0),
			"Enables support for user 'tags', showing interests like hobbies etc.",
			"Module Author",
			"http://modules.example/mod_tags/"
		);
	}
	
	@Override
	public boolean onLoad() {
		// Register new message handlers.
		SessionMsgRegistry.register(263, new GetUserTagsHandler());
		
		// Remote command "TAGS userId": reload the user's tags.
		RemoteCmdRegistry.register("TAGS", new ReloadTagsHandler());
		
		// Add event listeners (4000: user logged in).
		Session.addEventListener(Session.ON_LOGIN,
				loginHook);
		
		return true;
	}

	/**
	 * Undoes what onLoad registered, passing the same static listener instance that was added.
	 */
	@Override
	public void onUnload() {
		// Unregister handlers.
		SessionMsgRegistry.unregister(263);
		RemoteCmdRegistry.unregister("TAGS");
		
		// Remove event listeners.
		Session.removeEventListener(Session.ON_LOGIN, 
				loginHook);
	}

	// ---------------------------------------------------------------------
	// Functions.
	// ---------------------------------------------------------------------
	/**
	 * Outputs list of tags for the given user ID.
	 * @param userId	User ID
	 * @return			List of user's tags.
	 */
	public static List<String> getTagsForUser(int userId) {
		// Query database.
		List<String> tags = new ArrayList<String>(10);
		
		StringBuilder query = new StringBuilder();
		query.append("SELECT tag FROM user_tags WHERE user_id=");
		// The id is appended as a number, so this part of the query holds only digits, plus a
		// minus sign if negative.
		query.append(userId);
		
		DatabaseResult result = ObraRix.getInstance().getDb().query(query.toString());
		// A user with no tags gets an empty list, never null.
		while (result.row()) {
			tags.add(result.getString("tag"));
		}
		
		// Release the result once all rows are copied into the list.
		result.release();
		
		// Return result.
		return tags;
	}
}

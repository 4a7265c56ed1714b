/*
 * Module for the avatar wardrobe: onLoad binds message id 375 to a GetWardrobeHandler and 376 to a
 * SaveWardrobeHandler, and onUnload unregisters both ids, so the pair is added and removed
 * together.
 */
package solnebex;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;
import org.obrarix.sessions.SessionMsgRegistry;

public final class solnebex_2 extends Module {

	public solnebex_2() {
		super(
			new Version(1, 0, 0),
			"Enables support for the avatar appearance wardrobe for users.",
			"Alex 'Quill'",
			"http://modules.example/solnebex/"
		);
	}

	@Override
	public boolean onLoad() {
		// register message handlers
		SessionMsgRegistry.register(375, new GetWardrobeHandler());
		SessionMsgRegistry.register(376, new SaveWardrobeHandler());

		return true;
	}

	@Override
	public void onUnload() {
		// unregister message handlers
		SessionMsgRegistry.unregister(375);
		SessionMsgRegistry.unregister(376);
	}

}

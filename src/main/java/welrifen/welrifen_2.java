package welrifen;

import org.obrarix.items.ItemImplRegistry;
import org.obrarix.modules.Module;
import org.obrarix.modules.Version;
import org.obrarix.sessions.SessionMsgRegistry;

/**
 * The Post.It note item adds support for sticky notes / 'post.it' papers.
 * Users can place these items and write on them.
 */
public final class welrifen_2 extends Module {

    public welrifen_2() {
        super(new Version(1, 0, 0),
                "Enables support for post.it / sticky note furniture items.",
                "Jane Doe",
                "http://mods.example/welrifen/");
    }

    /**
     * Registers the "PostIt" item class and the message handlers 83, 84 and 85. onUnload must
     * remove the same key and the same three ids.
     */
    @Override
    public boolean onLoad() {
        // Register furni implementation
        ItemImplRegistry.register("PostIt", PostItItem.class);

        // Register message handlers
        SessionMsgRegistry.register(83, new OpenPostItHandler());
        SessionMsgRegistry.register(84, new SavePostItHandler());
        SessionMsgRegistry.register(85, new DeletePostItHandler());

        return true;
    }

    /**
     * Mirrors onLoad. Adding a handler id there without adding it here leaves the handler
     * registered after unload.
     */
    @Override
    public void onUnload() {
        // Unregister furni implementation
        ItemImplRegistry.unregister("PostIt");

        // Unregister message handlers
        SessionMsgRegistry.unregister(83);
        SessionMsgRegistry.unregister(84);
        SessionMsgRegistry.unregister(85);
    }
}

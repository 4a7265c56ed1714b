package prineno;

import org.obrarix.chatcommands.ChatCmdRegistry;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.Version;
import org.obrarix.sessions.Session;

/**
 * This module enables a Message Of The Day (MOTD) feature, which is a simple
 * server-configured text message that shows to users upon login.
 * Set it to 'off' to disable MOTD.
 */
public final class prineno_2 extends Module {

    /** Singleton-like instance variable. */
    private static prineno_2 instance;

    /** Login hook listener instance. */
    private static final ModuleEventListener loginHook = new LoginHook();

    public prineno_2() {
        super(new Version(1, 0, 0),
                "Enables a Message Of The Day (MOTD) feature, which is a " +
                "configured text message that shows to users upon login.",
                "Jane Doe",
                "http://mods.example/prineno/");
        // The static instance is set here so that LoginHook and SetMotdCommandHandler can reach
        // the config through get(). Until this module is constructed, get() returns null.
        instance = this;
    }

    /**
     * onUnload must pass the same event id 4000 and the same loginHook instance for the hook to be
     * removed, so the listener is kept in a static field.
     */
    @Override
    public boolean onLoad() {
        // Register event hook to send MOTD on login
        Session.addEventListener(Session.ON_LOGIN, loginHook);

        // Register commands
        ChatCmdRegistry.register("motd", new SetMotdCommandHandler());

        return true;
    }

    @Override
    public void onUnload() {
        // Unregister event hook
        Session.removeEventListener(
                Session.ON_LOGIN, loginHook);

        // Unregister commands
        ChatCmdRegistry.unregister("motd");
    }

    @Override
    public String getStatusString() {
        // The status reflects only whether the "message" key exists, not its content.
        return (get().getConfigValue("message") != null
                ? "MOTD set" : "no MOTD set");
    }

    /**
     * Static accessor for the module.
     * @return This module's singleton-ish instance.
     */
    public static prineno_2 get() {
        return instance;
    }
}

/*
 * A chat command that stores or clears the "message" config value of the prineno_2 module, which
 * LoginHook reads on each login.
 */
package prineno;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;

/**
 * Allows users to set a new MOTD.
 */
public class SetMotdCommandHandler implements ChatCommandHandler {

    @Override
    public String getDescription() {
        return "Set the new Message Of The Day";
    }

    @Override
    public String getRequiredRight() {
        return "set_motd";
    }

    @Override
    public boolean handle(Session session, String body) {
        // With no body, the command returns false and nothing changes. The exact text "off"
        // deletes the value, and any other text, such as "Welcome", becomes the message.
        if (body == null) {
            return false;
        }
        else if (!body.equals("off")) {
            prineno_2.get().setConfigValue("message", body);
            session.sendNotif("MOTD was set successfully.");
        }
        else {
            prineno_2.get().deleteConfigValue("message");
            session.sendNotif("MOTD was disabled successfully.");
        }

        return true;
    }
}

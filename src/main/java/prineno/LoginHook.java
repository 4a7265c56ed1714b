package prineno;

import org.obrarix.modules.ModuleEventListener;
import org.obrarix.modules.ModuleResource;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

/**
 * Module Event Listener that sends the motd to sessions after a successful
 * login.
 */
public class LoginHook implements ModuleEventListener {

    @Override
    public void handle(ModuleResource source, Object args) {
        // The cast relies on this listener being registered only for session events, where the
        // event source is the Session itself.
        Session session = (Session) source;

        // Send message of the day, if one is set
        String message = prineno_2.get().getConfigValue("message");
        // A missing "message" key means no MOTD is set, and the "off" command deletes that key, so
        // nothing is sent.
        if (message != null) {
            ServerMessage msg = new ServerMessage(810);
            msg.appendBool(true);
            msg.append("MESSAGE OF THE DAY\r\r");
            msg.appendStr(SecurityUtil.filterStr(message));

            session.send(msg);
        }
    }
}

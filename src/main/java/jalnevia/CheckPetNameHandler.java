/*
 * Validates a proposed pet name and replies PetNameResult with the checkName code and the name as
 * SecurityUtil.filterStr returns it.
 */
package jalnevia;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/** Checks a name for a new pet: replies PetNameResult with a NAME_* code and the filtered name. */
public class CheckPetNameHandler implements SessionMessageHandler {

    public static final int MAX_NAME_LENGTH = 15;

    public static final int NAME_OK = 0;
    public static final int NAME_TOO_LONG = 1;
    public static final int NAME_TOO_SHORT = 2;
    public static final int NAME_BAD_CHARS = 3;

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        String name = request.readStr();

        response.init(EPetMessage.PetNameResult);
        response.appendInt(checkName(name));
        response.appendStr(SecurityUtil.filterStr(name));
        session.send(response);
    }

    /**
     * Checks run in this order: a name that is blank after trimming is too short, more than
     * MAX_NAME_LENGTH characters is too long, and any change made by filterStr counts as bad
     * characters; two spaces give 2, and a 16-character name gives 1.
     */
    public static int checkName(String name) {
        if (name.trim().length() == 0) {
            return NAME_TOO_SHORT;
        }
        // The untrimmed length is measured, so leading and trailing spaces count toward the limit.
        if (name.length() > MAX_NAME_LENGTH) {
            return NAME_TOO_LONG;
        }
        if (!SecurityUtil.filterStr(name).equals(name)) {
            return NAME_BAD_CHARS;
        }
        return NAME_OK;
    }
}

/*
 * Describes one user for the messenger: profile fields read from a users row, live presence looked
 * up from the session manager on every call, and that user's own Messenger. serialize writes the
 * buddy for the client, using the live session's figure and motto over the stored ones.
 * requiresUnload becomes true once the user is offline and more than five minutes have passed
 * since creation or the last updateRefLastAccessTime.
 */
package selviza;

import org.obrarix.net.messages.SerializableObject;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;

/** A user as the instant messenger knows it, with that user's own messenger. */
public final class MessengerBuddy implements SerializableObject {
    /**
     * Five minutes in milliseconds.
     */
    private static final long UNLOAD_TIME = 5 * 60 * 1000;
    
    public int userId;
    public String username;
    public String figure;
    public String motto;
    public String lastOnline;
    public boolean blockRequests;
    public final Messenger messenger = new Messenger(this);
    
    private volatile long lastAccessTime = System.currentTimeMillis();
    
    public static MessengerBuddy parse(DatabaseResult row) {
        MessengerBuddy buddy = new MessengerBuddy();
        buddy.userId = row.getInt("id");
        buddy.username = row.getString("username");
        buddy.figure = row.getString("figure");
        buddy.motto = row.getString("motto");
        buddy.lastOnline = row.getString("lastonline");
        buddy.blockRequests = row.getBoolean("im_blockrequests");
        return buddy;
    }
    
    public Session getSession() {
        return SessionManager.getInstance().getSessionByUserId(this.userId);
    }
    
    public boolean online() {
        return this.getSession() != null;
    }
    
    public void updateRefLastAccessTime() {
        this.lastAccessTime = System.currentTimeMillis();
    }
    
    public boolean requiresUnload() {
        return !this.online() && System.currentTimeMillis() - this.lastAccessTime > UNLOAD_TIME;
    }
    
    String status() {
        Session session = this.getSession();
        // Two booleans as text, e.g. "true/false" for online but outside a room; Messenger
        // compares these strings to detect changes.
        return (session != null) + "/" + (session != null && session.inRoom());
    }
    
    @Override
    public void serialize(ServerMessage msg) {
        Session session = this.getSession();
        msg.appendInt(this.userId);
        msg.appendStr(this.username);
        msg.appendStr(session != null ? session.getUser().figure : this.figure);
        msg.appendStr(session != null ? session.getUser().motto : this.motto);
        msg.appendBool(session != null);
        msg.appendBool(session != null && session.inRoom());
        // Null last-online text is sent as empty text, so the field is always present.
        msg.appendStr(this.lastOnline != null ? this.lastOnline : "");
    }
}

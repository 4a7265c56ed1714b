/*
 * Tracks one user's buddies and pending requests, and keeps in sent the status last sent for each
 * buddy, so later refreshes send only differences. init must run first: it replaces both maps from
 * the service, sends the full list and records each status. sendUpdates then compares current
 * buddies with sent, and the add and remove methods change the maps it reads. Every method except
 * the constructor is synchronized on the messenger.
 */
package selviza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

/** The instant messenger of one user: buddies, pending requests and the states last sent. */
public final class Messenger {
    private final MessengerBuddy owner;
    private Map<Integer, MessengerBuddy> buddies = new HashMap<Integer, MessengerBuddy>();
    /**
     * Maps requester id to requester name, in the form sent to the client.
     */
    private Map<Integer, String> requests = new HashMap<Integer, String>();
    /** Buddy id to the status last sent to the client. */
    private final Map<Integer, String> sent = new HashMap<Integer, String>();
    
    public Messenger(MessengerBuddy owner) {
        this.owner = owner;
    }
    
    public synchronized void init(Session session) {
        InstantMessengerService service = InstantMessengerService.getInstance();
        this.buddies = service.getBuddyListForUser(this.owner.userId);
        this.requests = service.getBuddyRequestsForUser(this.owner.userId);
        // Clearing before the loop makes sent match exactly what this message holds, which is what
        // the next sendUpdates compares against.
        this.sent.clear();
        
        ServerMessage msg = new ServerMessage(EServerMessage.MessengerInit);
        msg.appendInt(this.buddies.size());
        for (MessengerBuddy buddy : this.buddies.values()) {
            msg.appendObject(buddy);
            this.sent.put(buddy.userId, buddy.status());
        }
        msg.appendInt(this.requests.size());
        for (Map.Entry<Integer, String> request : this.requests.entrySet()) {
            msg.appendInt(request.getKey());
            msg.appendStr(request.getValue());
        }
        session.send(msg);
    }
    
    // count, then per entry -1 and the id of a removed buddy, 1 and an added buddy, 0 and a changed one
    public synchronized void sendUpdates(Session session) {
        List<Integer> removed = new ArrayList<Integer>();
        // A buddy that was sent before but is no longer in buddies counts as removed; it is
        // dropped from sent only while the message is built.
        for (Integer id : this.sent.keySet()) {
            if (!this.buddies.containsKey(id)) {
                removed.add(id);
            }
        }
        Map<MessengerBuddy, Integer> changed = new HashMap<MessengerBuddy, Integer>();
        for (MessengerBuddy buddy : this.buddies.values()) {
            String status = buddy.status();
            // put returns the previous status, or null for a buddy never sent; e.g. "true/false"
            // changing to "true/true" (entered a room) yields an entry with 0, and a new buddy
            // yields 1.
            String last = this.sent.put(buddy.userId, status);
            if (!status.equals(last)) {
                // For a buddy who is now offline, the last-online text is re-read from the
                // database so the update carries it; a missing row keeps the old value.
                if (!buddy.online()) {
                    DatabaseResult row = ObraRix.getInstance().getDb().query("SELECT lastonline FROM users WHERE id=?", buddy.userId);
                    buddy.lastOnline = row.row() ? row.getString("lastonline") : buddy.lastOnline;
                    row.release();
                }
                changed.put(buddy, last == null ? 1 : 0);
            }
        }
        
        ServerMessage msg = new ServerMessage(EServerMessage.FriendListUpdate);
        // The count covers both sections; a refresh with no differences sends a count of 0.
        msg.appendInt(removed.size() + changed.size());
        for (Integer id : removed) {
            this.sent.remove(id);
            msg.appendInt(-1);
            msg.appendInt(id);
        }
        for (Map.Entry<MessengerBuddy, Integer> entry : changed.entrySet()) {
            msg.appendInt(entry.getValue());
            msg.appendObject(entry.getKey());
        }
        session.send(msg);
    }
    
    public synchronized void addRequest(int userId, String name) {
        this.requests.put(userId, name);
        Session session = this.owner.getSession();
        if (session != null) {
            ServerMessage msg = new ServerMessage(EServerMessage.NewBuddyRequest);
            msg.appendInt(userId);
            msg.appendStr(name);
            session.send(msg);
        }
    }
    
    public synchronized boolean takeRequest(int userId) {
        return this.requests.remove(userId) != null;
    }
    
    public synchronized void addBuddy(MessengerBuddy buddy) {
        this.buddies.put(buddy.userId, buddy);
    }
    
    public synchronized void removeBuddy(int userId) {
        this.buddies.remove(userId);
    }
    
    public synchronized MessengerBuddy getBuddy(int userId) {
        return this.buddies.get(userId);
    }
}

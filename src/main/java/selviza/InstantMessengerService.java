package selviza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

/**
 * A global repository of all available instant messenger buddies. 
 */
public final class InstantMessengerService {
    /**
     * The register containing all buddies with an id as each key. 
     */
    private Map<Integer, MessengerBuddy> register = new HashMap<Integer, MessengerBuddy>();
    
    /**
     * Creates a new <tt>InstantMessengerService</tt> instance. 
     */
    private InstantMessengerService() {
    }
    
    /**
     * Clears the entire buddy register. 
     */
    public void clear() {
        // Locks on the map itself, the same monitor used by every put and by the cleanup sweep.
        synchronized (register) {
            register.clear();
        }
    }
    
    /**
     * Gets a MessengerBuddy instance from the register. 
     * @param userId the id of the user to get the instance for
     * @param attemptDbLoad whether to load up the instance from the
     *     database if it is not already in the buddy register
     * @return the resulting <tt>MessengerBuddy</tt> instance, or null if none
     *     was found
     */
    public MessengerBuddy getBuddy(int userId, boolean attemptDbLoad) {
        MessengerBuddy buddy;
        synchronized (register) {
            buddy = register.get(userId);
        }
        
        // Without attemptDbLoad a miss returns null and leaves the register unchanged; with it, an
        // unknown id still yields null.
        if (buddy == null && attemptDbLoad) {
            DatabaseResult result = ObraRix.getInstance().getDb().query(
                "SELECT id,username,figure,motto,lastonline,im_blockrequests FROM users WHERE id="+userId
            );
            if (result.row()) {
                buddy = MessengerBuddy.parse(result);
                
                synchronized (register) {
                    // Keyed by the parsed userId, the same key every other put into the register
                    // uses.
                    register.put(buddy.userId, buddy);
                }
            }
            result.release();
        }
        
        // This also covers a buddy that was just loaded from the database, not only cached hits.
        if (buddy != null) {
            // Refresh the last access time before returning.
            buddy.updateRefLastAccessTime();
        }
        
        return buddy;
    }
    
    /**
     * Gets all buddies for a user. 
     * @param userId the id of the user to get the buddies for
     * @return the resulting map containing the buddies, or an empty map if the
     *     user has no buddies
     */
    public Map<Integer, MessengerBuddy> getBuddyListForUser(int userId) {
        // Buddy rows are directional, so the union covers both halves: rows where the user is
        // user2_id yield user_id, and rows where the user is user_id yield user2_id. Only
        // accepted=1 rows count.
        HashMap<Integer, MessengerBuddy> buddies = new HashMap<Integer, MessengerBuddy>();
        
        DatabaseResult result = ObraRix.getInstance().getDb().query(
            new StringBuilder("SELECT u.id,u.username,u.figure,u.motto,u.lastonline,u.im_blockrequests FROM users u INNER JOIN user_imbuddies rel ON u.id=rel.user_id WHERE rel.user2_id=")
            .append(userId)
            .append(" AND rel.accepted=1 UNION ALL SELECT u.id,u.username,u.figure,u.motto,u.lastonline,u.im_blockrequests FROM users u INNER JOIN user_imbuddies rel ON u.id=rel.user2_id WHERE rel.user_id=")
            .append(userId)
            .append(" AND rel.accepted=1")
            .toString()
        );
        
        while (result.row()) {
            int buddyUserId = result.getInt("id");
            
            // Reuses the cached instance so callers share one object per user; on a miss the row
            // already read is parsed and cached, avoiding a second query.
            MessengerBuddy buddy = getBuddy(buddyUserId, false);
            if (buddy == null) {
                buddy = MessengerBuddy.parse(result);
                
                synchronized (register) {
                    register.put(buddy.userId, buddy);
                }
            }
            
            // Map keys collapse a user who appears in both halves of the union into one entry.
            buddies.put(buddy.userId, buddy);
        }
        result.release();
        
        return buddies;
    }
    
    /**
     * Gets all pending buddy requests for a user. 
     * @param userId the id of the user to get the requests for
     * @return the resulting map containing the pending buddy requests
     */
    public Map<Integer, String> getBuddyRequestsForUser(int userId) {
        // Only incoming requests: rows where this user is user2_id and accepted=0, mapped from
        // requester id to username.
        Map<Integer, String> requests = new HashMap<Integer, String>();
        
        DatabaseResult result = ObraRix.getInstance().getDb().query(
            new StringBuilder("SELECT u.id,u.username FROM users u JOIN user_imbuddies rel ON u.id=rel.user_id WHERE rel.user2_id=")
            .append(userId)
            .append(" AND rel.accepted=0")
            .toString()
        );
        while (result.row()) {
            int buddyUserId = result.getInt("id");
            String username = result.getString("username");
            
            requests.put(buddyUserId, username);
        }
        result.release();
        
        return requests;
    }
    
    /**
     * Gets all user buddy entries matching the specified criteria. 
     * @param criteria the username criteria
     * @return the resulting list containing the entries, or an empty list if
     *     there were no results
     */
    public List<MessengerBuddy> getUserSearchResults(String criteria) {
        List<MessengerBuddy> buddies = new ArrayList<MessengerBuddy>();
        
        // Prefix match on the escaped criteria, capped at 30 rows; an empty criteria matches any
        // username up to that cap.
        DatabaseResult result = ObraRix.getInstance().getDb().query(
            new StringBuilder("SELECT id,username,figure,motto,lastonline,im_blockrequests FROM users WHERE username LIKE '")
            .append(SQLHelper.escape(criteria))
            .append("%'")
            .append(" LIMIT 30;")
            .toString()
        );
        while (result.row()) {
            MessengerBuddy buddy = getBuddy(result.getInt("id"), false);
            // Users not already cached are parsed for the result only and are not added to the
            // register.
            if (buddy == null) {
                buddy = MessengerBuddy.parse(result);
            }
            
            buddies.add(buddy);
        }
        result.release();
        
        return buddies;
    }
    
    /**
     * Gets a MessengerBuddy instance from the database by its username. 
     * @param username the username of the user to get the buddy for
     * @return the resulting <tt>MessengerBuddy</tt> instance, or null if no
     *     such user exists
     */
    public MessengerBuddy getBuddyInfoByUsername(String username) {
        DatabaseResult result = ObraRix.getInstance().getDb().query(
            new StringBuilder("SELECT id,username,figure,motto,lastonline,im_blockrequests FROM users WHERE username='")
            .append(SQLHelper.escape(username))
            .append("'")
            .toString()
        );
        // Always read from the database and never placed in the register; null when no username
        // matches.
        MessengerBuddy buddy = result.row() ? MessengerBuddy.parse(result) : null;
        result.release();
        
        return buddy;
    }
    
    /**
     * Creates a new buddy request between two users. 
     * @param fromUserId the id of the user that requested the buddy
     * @param fromUsername the username of the user that requested the buddy
     * @param toUserId the id of the user to become friends with
     */
    public void createBuddyRequest(int fromUserId, String fromUsername, int toUserId) {
        // Delete a pending request made by either of the two.
        ObraRix.getInstance().getDb().execute(
            new StringBuilder("DELETE FROM user_imbuddies WHERE ((user_id=")
            .append(fromUserId)
            .append(" AND user2_id=")
            .append(toUserId)
            .append(") OR (user_id=")
            .append(toUserId)
            .append(" AND user2_id=")
            .append(fromUserId)
            .append(")) AND accepted=0 LIMIT 1")
            .toString()
        );
        // Create new request.
        ObraRix.getInstance().getDb().execute(
            new StringBuilder("INSERT INTO user_imbuddies(user_id,user2_id) VALUES (")
            .append(fromUserId)
            .append(",")
            .append(toUserId)
            .append(")")
            .toString()
        );
        
        // Add new request to in-game buddy if online.
        MessengerBuddy receiver = getBuddy(toUserId, true);
        // Loading with attemptDbLoad caches the receiver even when offline; only an online
        // receiver's messenger is told of the request.
        if (receiver != null && receiver.online()) {
            receiver.messenger.addRequest(fromUserId, fromUsername);
        }
    }
    
    /**
     * Accept a pending buddy request. 
     * @param toUserId the id of the user that is accepting the request
     * @param fromUserId the id of the user that requested the buddy
     */
    public void acceptBuddyRequest(int toUserId, int fromUserId) {
        // Update database.
        ObraRix.getInstance().getDb().execute(
            new StringBuilder("UPDATE user_imbuddies SET accepted=1 WHERE user_id=")
            .append(fromUserId)
            .append(" AND user2_id=")
            .append(toUserId)
            .toString()
        );
        
        // Update in-game objects.
        MessengerBuddy buddy;
        // Each side's messenger is updated only if that user is already cached; the other side is
        // loaded from the database if needed so addBuddy gets an instance.
        if ((buddy = getBuddy(toUserId, false)) != null) {
            buddy.messenger.addBuddy(getBuddy(fromUserId, true));
        }
        if ((buddy = getBuddy(fromUserId, false)) != null) {
            buddy.messenger.addBuddy(getBuddy(toUserId, true));
        }
    }

    /**
     * Deletes an existing buddy relation between two users. 
     * @param userId1 the id of the first user of the relation
     * @param userId2 the id of the second user of the relation
     */
    public void deleteRelation(int userId1, int userId2) {
        // LIMIT 1 removes a single row in either direction, whether accepted or still pending.
        ObraRix.getInstance().getDb().execute(
            new StringBuilder("DELETE FROM user_imbuddies WHERE (user_id=")
            .append(userId1)
            .append(" AND user2_id=")
            .append(userId2)
            .append(") OR (user_id=")
            .append(userId2) 
            .append(" AND user2_id=")
            .append(userId1)
            .append(") LIMIT 1")
            .toString()
        );
    }
    
    /**
     * Removes all buddies that are no longer actively used. 
     */
    public void cleanup() {
        int removed = 0;
        synchronized (register) {
            // Removal must go through the iterator; removing through the map during this loop
            // would throw ConcurrentModificationException.
            for (Iterator<MessengerBuddy> it = register.values().iterator(); it.hasNext();) {
                if (it.next().requiresUnload()) {
                    it.remove();
                    ++removed;
                }
            }
        }
        
        // Logs only when something was evicted, so idle pulses produce no output.
        if (removed > 0) {
            Logger.getInstance().debug(
                InstantMessengerService.class.getSimpleName(),
                String.format("Cleaned %d buddies.", removed)
            );
        }
    }
    
    /* Singleton instance. */
    private static final InstantMessengerService instance =
        new InstantMessengerService();
    /**
     * Built eagerly at class initialization, so every caller gets the same single service.
     */
    public static final InstantMessengerService getInstance() {
        return instance;
    }
}

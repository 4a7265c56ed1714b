/*
 * Keeps every live connection as a Session under a numeric id, and indexes sessions that have
 * logged in by user id and by lower-cased username. startSession opens a session, addAuthedSession
 * indexes it after login, removeAuthedSession drops those index entries, and endSession takes it
 * out and calls its onEnd. One lock guards the steps that change the maps together, while single
 * lookups read the ConcurrentHashMaps directly. createInstance must run before getInstance returns
 * anything but null.
 */
package org.obrarix.sessions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.access.AccessControl;
import org.obrarix.core.Logger;
import org.obrarix.net.NetConnection;
import org.obrarix.users.User;

public class SessionManager {
    /**
     * Pre-incremented in startSession, so the first session gets id 1.
     */
    private long sessionCounter;

    private Object lock = new Object();

    private Map<Long, Session> sessions;
    private Map<Integer, Session> sessionsByUserId;
    private Map<String, Session> sessionsByUsername;

    private static SessionManager instance;

    /**
     * peakSessions only sets the starting capacity of the three maps; it puts no limit on how many
     * sessions can exist.
     */
    public SessionManager(int peakSessions) {
        this.sessions = new ConcurrentHashMap<>(peakSessions);
        this.sessionsByUserId = new ConcurrentHashMap<>(peakSessions);
        this.sessionsByUsername = new ConcurrentHashMap<>(peakSessions);

        Logger.getInstance().info("SessionMgr", String.format("Optimized for %d concurrent sessions.", peakSessions));
    }

    /**
     * Only the id map is cleared here; the user-id and username indexes are left as they are.
     */
    public void onShutdown() {
        synchronized (lock) {
            if (this.sessions.size() > 0) {
                Logger.getInstance().info("SessionMgr", "Ending all sessions...");

                for (Session session : this.sessions.values()) {
                    session.onEnd();
                }

                this.sessions.clear();

                Logger.getInstance().info("SessionMgr", "All sessions ended.");
            }
        }
    }

    public void startSession(NetConnection conn) {
        Session session = new Session(++this.sessionCounter, conn);
        // The connection's handler is set to the session before the session is put in the map.
        conn.setHandler(session);

        synchronized (lock) {
            this.sessions.put(session.id, session);
        }

        Logger.getInstance().info("SessionMgr", String.format("Session #%d joined from %s.", session.id, session.getConnection().getIpAddress()));
    }

    /**
     * An unknown or already-removed id gives null, so a second call for the same id does nothing
     * and logs nothing; onEnd runs outside the lock.
     */
    public void endSession(long id, String reason) {
        Session session;

        synchronized (lock) {
            session = this.sessions.remove(id);
        }

        if (session != null) {
            session.onEnd();

            Logger.getInstance().info("SessionMgr", String.format("Session #%d ended. (reason: %s)", id, reason));
        }
    }

    public void addAuthedSession(Session session) {
        User user = session.getUser();

        synchronized (lock) {
            Session concurrentSession = this.sessionsByUserId.get(user.id);

            if (concurrentSession != null) {
                // endSession takes the same lock again; Java monitors are reentrant, so this does
                // not block, and the older session's onEnd runs while the lock is held.
                this.endSession(concurrentSession.id, "concurrent user login");
            }

            this.sessionsByUserId.put(user.id, session);
            // Lower-casing the key makes "Alice" and "alice" the same entry, so the newest login
            // replaces the older entry in both indexes.
            this.sessionsByUsername.put(user.username.toLowerCase(), session);
        }

        session.setAccessLogId(AccessControl.getInstance().logUserLogin(user.id, session.getConnection().getIpAddress()));
        
        Logger.getInstance().info("SessionMgr", String.format("User #%d (%s, role: %s) logged in on session #%d.", user.id, user.username, user.role.name, session.id));
    }

    public void removeAuthedSession(Session session) {
        User user = session.getUser();

        synchronized (lock) {
            // Whatever session is mapped to this user id is removed, without checking that it is
            // this session; the username entry goes only if the user-id entry existed.
            if (this.sessionsByUserId.remove(user.id) != null) {
                this.sessionsByUsername.remove(user.username.toLowerCase());
            }
        }

        AccessControl.getInstance().logUserLogout(session.getAccessLogId());

        Logger.getInstance().info("SessionMgr", String.format("User #%d (%s) logged out.", user.id, user.username));
    }

    public Session getSession(long id) {
        return this.sessions.get(id);
    }

    public Session getSessionByUserId(int userId) {
        return this.sessionsByUserId.get(userId);
    }

    public Session getSessionByUsername(String username) {
        // Lookups are case-insensitive; a null username throws NullPointerException from
        // toLowerCase.
        return this.sessionsByUsername.get(username.toLowerCase());
    }

    public void sendNotifToAll(String message) {
        this.sendNotifToAll(message, null);
    }

    public void sendNotifToAll(String message, String imageUrl) {
        synchronized (lock) {
            // Only logged-in sessions are notified; the one-argument overload passes a null
            // imageUrl.
            for (Session currentSession : this.sessionsByUserId.values()) {
                currentSession.sendNotif(message, imageUrl);
            }
        }
    }

    public int sessions() {
        return this.sessions.size();
    }

    public int authedSessions() {
        return this.sessionsByUserId.size();
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public static void createInstance(int peakSessions) {
        instance = new SessionManager(peakSessions);
    }
}

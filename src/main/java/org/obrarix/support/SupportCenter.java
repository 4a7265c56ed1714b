/*
 * Carries out moderator actions: alerts and kicks aimed at one user or at every session in a room,
 * plus ban lookups. Delivery happens only while the active flag is set and the target session or
 * room is found. Even when nothing is delivered, each alert and kick method still writes a
 * support_log row. createInstance must run before getInstance returns anything but null. start and
 * onShutdown switch the active flag that gates delivery.
 */
package org.obrarix.support;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;

/** Moderation: bans, alerts and kicks, logged to the support log. */
public final class SupportCenter {

	/**
	 * Set only by createInstance; null until then.
	 */
	private static SupportCenter instance;

	// Set on the main thread, read on the threads that issue alerts and kicks (remote commands).
	private volatile boolean active;

	private SupportCenter() { }

	public void start() {
		this.active = true;
		Logger.getInstance().info("SupportCenter", "Started.");
	}

	public void onShutdown() {
		this.active = false;
	}

	public List<ModerationBan> getBansForUserId(int userId, boolean includeExpired) {
		List<ModerationBan> bans = new ArrayList<ModerationBan>();
		// With includeExpired false, only bans with no expiry or with an expiry still in the
		// future are returned; the user id is bound as a parameter.
		DatabaseResult result = ObraRix.getInstance().getDb().query(includeExpired
				? "SELECT * FROM moderation_bans WHERE user_id=?"
				: "SELECT * FROM moderation_bans WHERE user_id=? AND (expires IS NULL OR expires>NOW())", userId);
		while (result.row()) {
			bans.add(ModerationBan.parse(result));
		}
		// Released only after every row has been read, because parse reads each row's values into
		// its own ModerationBan.
		result.release();
		return bans;
	}

	public void issueUserAlert(int issuerId, int userId, String message, String note) {
		Session session = SessionManager.getInstance().getSessionByUserId(userId);
		if (session != null && this.active) {
			session.sendNotif(message);
		}
		// Written whether or not the user was online, so an alert to an offline user still leaves
		// a record.
		this.writeSupportLog(issuerId, userId, "alert", message, note);
	}

	public void issueUserKick(int issuerId, int userId, String message, String note) {
		Session session = SessionManager.getInstance().getSessionByUserId(userId);
		// A user who is online but not in a room gets no kick, though the kick is still logged.
		if (session != null && session.inRoom() && this.active) {
			session.kickFromRoom(message);
		}
		this.writeSupportLog(issuerId, userId, "kick", message, note);
	}

	public void issueRoomAlert(int issuerId, int roomId, String message, String note) {
		// When getRoomInstance with false gives null, nothing is sent, but the log row below is
		// still written.
		RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);
		if (room != null && this.active) {
			for (Session session : room.getSessions()) {
				session.sendNotif(message);
			}
		}
		// For room actions the room id goes into target_id, and the type text tells it apart from
		// a user id.
		this.writeSupportLog(issuerId, roomId, "roomalert", message, note);
	}

	public void issueRoomKick(int issuerId, int roomId, String message, String note) {
		RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);
		if (room != null && this.active) {
			for (Session session : room.getSessions()) {
				session.kickFromRoom(message);
			}
		}
		this.writeSupportLog(issuerId, roomId, "roomkick", message, note);
	}

	/**
	 * Every alert and kick ends here; all five values are bound as parameters, and the database
	 * clock supplies created.
	 */
	public void writeSupportLog(int issuerId, int targetId, String type, String message, String note) {
		ObraRix.getInstance().getDb().execute(
				"INSERT INTO support_log(issuer_id,target_id,type,message,note,created) VALUES (?,?,?,?,?,NOW())",
				issuerId, targetId, type, message, note);
	}

	public static SupportCenter getInstance() {
		return instance;
	}

	/**
	 * Replaces any earlier instance and must run before getInstance is used.
	 */
	public static void createInstance() {
		instance = new SupportCenter();
	}
}

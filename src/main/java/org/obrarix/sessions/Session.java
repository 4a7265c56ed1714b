/*
 * Represents one client connection from first message to close. Authentication happens by ticket,
 * followed by loading the user's inventories. Handlers dispatched from onNetNewMessage drive the
 * session, and it fires ON_* events to listeners. Room entry runs in order: tryRoom checks access
 * and starts loading, goToRoom records the room, and enterRoom places the avatar. leaveRoom undoes
 * that state. All outgoing messages share the single msg buffer, and each sender re-inits it
 * before appending, so one message must be sent before the next is built.
 */
package org.obrarix.sessions;

import java.util.List;

import teldavex.AchievementManager;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.items.ItemInventory;
import org.obrarix.modules.ModuleResource;
import org.obrarix.net.NetConnection;
import org.obrarix.net.NetManager;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.handlers.AnswerDoorbellHandler;
import org.obrarix.support.ModerationBan;
import org.obrarix.support.SupportCenter;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;
import org.obrarix.users.effects.AvatarEffectInventory;

public final class Session extends ModuleResource implements NetConnection.ConnectionHandler {
	
	/**
	 * Event ids passed to fireEvent when login, logout, room entry and room exit happen.
	 */
	public static final int ON_LOGIN                        = 4000;
	public static final int ON_LOGOUT                       = 4001;
	public static final int ON_ROOMENTER                    = 4002;
	public static final int ON_ROOMEXIT                     = 4003;
	
	public final long id;
	private NetConnection conn;
	private long lastMsgTime;
	/**
	 * msg is reused by every send helper in this class. responseObject is handed to each
	 * incoming-message handler and reset after it runs.
	 */
	private ServerMessage msg, responseObject;
	private User user;
	private int accessLogId;
	private ItemInventory itemInventory;
	private AvatarEffectInventory effectInventory;
	private RoomInstance roomInstance;
	private RoomUser roomUser;
	/**
	 * authenticatedRoomId lets a user skip the password and doorbell checks for one room, for
	 * example after being let in through a doorbell or a teleporter. leaveRoom keeps it only while
	 * authenticatedTeleporterId is nonzero.
	 */
	public int authenticatedRoomId;
	public int authenticatedTeleporterId;
	
	public Session(long sessionId, NetConnection conn) {
		this.id = sessionId;
		this.conn = conn;
		this.msg = new ServerMessage();
		this.responseObject = new ServerMessage();
		onCreate();
	}
	
	private void onCreate() {
		
	}
	
	public void onEnd() {
		if (!conn.closed()) {
			conn.closeSocket();
		}
		// Logout runs only for a logged-in user, since onLogout uses the user and the inventories
		// loaded by onLogin.
		if (authenticated()) {
			onLogout();
			SessionManager.getInstance().removeAuthedSession(this);
		}
	}
	
	public void authenticate(String ticket) {
		User user = UserManager.getInstance().getUserByAuthTicket(ticket);
		
		if (user == null) {
			SessionManager.getInstance().endSession(this.id, "invalid auth ticket");
			return;
		}
		
		// Bans are checked before the role, and user is assigned only after both checks pass, so a
		// rejected ticket never makes authenticated() true.
		List<ModerationBan> bans = SupportCenter.getInstance().getBansForUserId(user.id, false);
		if (bans.size() > 0) {
			sendBan(bans.get(0));
			return;
		}
		
		if (user.role == null || !user.role.hasRight("fuse_login")) {
			SessionManager.getInstance().endSession(this.id, String.format("user #%d is not allowed to login because of insufficient role privileges", user.id));
			return;
		}
		
		this.user = user;
		
		SessionManager.getInstance().addAuthedSession(this);
		sendUserRights();
		msg.init(EServerMessage.AuthenticationOK);
		send(msg);
		onLogin();
	}
	
	private void onLogin() {
		user.achievements = AchievementManager.getAchievementsForUser(user.id);
		itemInventory = new ItemInventory(user.id);
		itemInventory.reload();
		effectInventory = new AvatarEffectInventory(user.id);
		effectInventory.reload();
		fireEvent(ON_LOGIN);
	}
	
	private void onLogout() {
		leaveRoom();
		// leaveRoom runs first so the room exit event fires and the room drops this session before
		// the inventories are cleared and ON_LOGOUT fires.
		itemInventory.clear();
		effectInventory.clear();
		ObraRix.getInstance().getDb().execute("UPDATE users SET lastonline=NOW() WHERE id=?", user.id);
		fireEvent(ON_LOGOUT);
	}
	
	public void tryRoom(int roomId, String password) {
		// This is read before leaveRoom because leaveRoom may reset it. For example, with
		// authenticatedRoomId 12 and no teleporter, leaveRoom sets it to 0, but the saved 12 still
		// matches roomId 12, so the password and doorbell checks are skipped.
		int authenticated = authenticatedRoomId; // let in by a doorbell or a teleporter, kept past leaveRoom
		leaveRoom();
		RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, true);
		if (room == null) {
			return;
		}
		
		// The owner bypasses every check below. Each rejection calls unloadIfEmpty so a room
		// loaded only for this attempt does not stay loaded.
		if (getUser().id != room.getInfo().ownerId && room.getInfo().usersNow >= room.getInfo().usersMax && !getUser().role.hasRight("fuse_enter_full_rooms")) {
			msg.init(EServerMessage.RoomEntryError);
			msg.appendInt(1); // full
			send(msg);
			msg.init(EServerMessage.CloseConnection);
			send(msg);
			room.unloadIfEmpty();
			return;
		}
		
		if (getUser().id != room.getInfo().ownerId) {
			if (room.getInfo().usersNow >= room.getInfo().usersMax && !getUser().role.hasRight("fuse_enter_full_rooms")) {
				msg.init(EServerMessage.RoomEntryError);
				msg.appendInt(1); // full
				send(msg);
				msg.init(EServerMessage.CloseConnection);
				send(msg);
				room.unloadIfEmpty();
				return;
			}
			if (!getUser().role.hasRight("fuse_enter_any_room")) {
				// state 3: password protected (a user let in already, through a teleporter, needs none)
				if (room.getInfo().state == 3 && authenticated != roomId) {
					// The comparison ignores case. A null password never matches, so it is
					// rejected.
					if (!room.getInfo().password.equalsIgnoreCase(password)) {
						sendGenericError(-100002);
						kickFromRoom(null);
						room.unloadIfEmpty();
						return;
					}
				}
				byte state = room.getInfo().state;
				if (room.userIsBanned(getUser().id)) {
					msg.init(EServerMessage.RoomEntryError);
					msg.appendInt(4);
					send(msg);
					msg.init(EServerMessage.CloseConnection);
					send(msg);
					room.unloadIfEmpty();
					return;
				}
				// state 1: doorbell, a user with rights in the room lets the visitor in (98)
				if (state == 1 && authenticated != roomId && !room.hasRights(getUser().id)) {
					// Ringing ends the attempt here. No room messages are sent until someone with
					// rights answers.
					AnswerDoorbellHandler.ring(this, room);
					return;
				}
			}
		}
		
		msg.init(166);
		// Builds "/client/public/<model>/0" for public rooms and "/client/private/<id>/id" for the
		// rest.
		msg.append("/client/");
		if (room.getInfo().isPublicRoom()) {
			msg.append("public/");
			msg.append(room.getInfo().modelName);
			msg.append("/0");
		} else {
			msg.append("private/");
			msg.append(Integer.toString(room.getInfo().id));
			msg.append("/id");
		}
		send(msg);
		
		msg.init(EServerMessage.RoomReady);
		msg.appendStr(room.getModel().name);
		msg.appendInt(room.getInfo().id);
		send(msg);
		
		goToRoom(roomId);
	}
	
	public void goToRoom(int roomId) {
		RoomInstance instance = RoomManager.getInstance().getRoomInstance(roomId, false);
		if (instance == null) {
			return;
		}
		
		if (instance.getInfo().isGuestRoom()) {
			// send some information messages
			if (!instance.getInfo().wallpaper.equals("0.0")) {
				msg.init(EServerMessage.RoomProperty);
				msg.appendStr("wallpaper");
				msg.appendStr(instance.getInfo().wallpaper);
				send(msg);
			}
			if (!instance.getInfo().floor.equals("0.0")) {
				msg.init(EServerMessage.RoomProperty);
				msg.appendStr("floor");
				msg.appendStr(instance.getInfo().floor);
				send(msg);
			}
			if (!instance.getInfo().landscape.equals("0.0")) {
				msg.init(EServerMessage.RoomProperty);
				msg.appendStr("landscape");
				msg.appendStr(instance.getInfo().landscape);
				send(msg);
			}
			msg.init(EServerMessage.RoomRating);
			msg.appendInt(-1);
			send(msg);
			msg.init(EServerMessage.RoomEvent);
			msg.appendStr(Integer.toString(-1));
			send(msg);
		}
		
		// Only records the room. The avatar is not placed until enterRoom.
		this.roomInstance = instance;
	}
	
	public boolean enterRoom() {
		// Needs goToRoom to have set roomInstance first, or this throws. A null return from
		// addSession leads to a kick with a notice.
		roomUser = roomInstance.addSession(this);
		if (roomUser != null) {
			fireEvent(ON_ROOMENTER);
			return true;
		}
		kickFromRoom("Invalid room entry!");
		return false;
	}
	
	private void leaveRoom() {
		if (authenticatedTeleporterId == 0) {
			authenticatedRoomId = 0;
		}
		if (roomInstance != null) {
			// The exit event fires while roomInstance is still set, so listeners can still see
			// which room is being left.
			fireEvent(ON_ROOMEXIT);
			roomInstance.removeSession(this);
			roomInstance = null;
			roomUser = null;
		}
	}
	
	public void kickFromRoom(String text) {
		leaveRoom();	
		msg.init(EServerMessage.CloseConnection);
		send(msg);
		// Passing null closes the room without a notice.
		if (text != null) {
			sendNotif(text);
		}
	}
	
	@Override
	public void onNetNewMessage(ClientMessage msg) {
		// These messages are dropped before lastMsgTime is updated, so they do not count as
		// activity.
		if (msg.msgId == 315) {
			return;
		}
		this.lastMsgTime = System.currentTimeMillis();
		Logger.getInstance().debug(this, "<-- " + msg.toString());
		
		// Any incoming message containing byte 1 gets the sender's IP blacklisted and the session
		// ended.
		if (msg.contains((byte)1)) {
			NetManager.getInstance().blacklistIp(this.getConnection().getIpAddress(), "MSG_EOF");
			SessionManager.getInstance().endSession(this.id, "MSG_EOF detected in incoming message");
			return;
		}
		
		// Before login only ids 206 and 415 reach a handler. Everything else is logged and
		// dropped.
		if (!authenticated()) {
			// only these messages are accepted before authentication
			switch (msg.msgId) {
			case 206:
			case 415:
				break;
			default:
				Logger.getInstance().warning(this, String.format("msg #%d (\"%s\") is an invalid pre-auth msg.", msg.msgId, msg.header()));
				return;
			}
		}
		
		SessionMessageHandler handler = SessionMsgRegistry.lookup(msg.msgId);
		if (handler != null) {
			System.out.println(handler.getClass().getSimpleName());
			try {
				handler.handle(this, msg, responseObject);
			} catch(Exception ex) {
				Logger.getInstance().error(this, String.format("Error handling msg #%d (\"%s\").", msg.msgId, msg.header()), ex);
			}
			// Runs whether or not the handler threw, because the catch only logs, so the next
			// handler starts with an empty response.
			responseObject.reset();
		} else {
			Logger.getInstance().warning(this, String.format("SessionMsgRegistry does not have an entry for msg #%d. (\"%s\")", msg.msgId, msg.header()));
		}
	}

	@Override
	public void onNetClose(String reason) {
		SessionManager.getInstance().endSession(this.id, reason);
	}
	
	public void send(ServerMessage msg) {
		Logger.getInstance().debug(this, "--> " + msg.toString());
		conn.send(msg.getResult());
	}
	
	public void sendGenericError(int code) {
		msg.init(EServerMessage.GenericError);
		msg.appendInt(code);
		send(msg);
	}
	
	public void sendBan(ModerationBan ban) {
		msg.init(EServerMessage.UserBanned);
		msg.appendStr(ban.message);
		send(msg);
	}
	
	public void sendNotif(String text) {
		sendNotif(text, null);
	}
	
	public void sendNotif(String text, String url) {
		msg.init(EServerMessage.Notif);
		msg.appendStr(text);
		msg.appendStr(url);
		send(msg);
	}
	
	public void sendSystemNotif(String text) {
		msg.init(810);
		msg.appendBool(true);
		msg.appendStr(text);
		send(msg);
	}
	
	public void sendUserRights() {
		if (user != null) {
			msg.init(EServerMessage.UserRights);
			// Needs the user to have a non-null role. authenticate guarantees this for logged-in
			// sessions.
			msg.appendInt(user.role.rights.length);
			for (String right : user.role.rights) {
				msg.appendStr(right);
			}
			send(msg);
		}
	}
	
	public void sendCreditBalance() {
		msg.init(EServerMessage.CreditBalance);
		msg.appendStr(user.credits + ".0");
		send(msg);
	}
	
	public void sendPixelBalance() {
		sendPixelsAddedNotif(0);
	}
	
	public void sendPixelsAddedNotif(int added) {
		msg.init(EServerMessage.PixelsReceivedNotification);
		msg.appendInt(user.pixels);
		msg.appendInt(added);
		send(msg);
	}
	
	public void sendSubscriptionData(String subscriptionId) {
		msg.init(EServerMessage.ScrSendUserInfo);
		msg.appendStr(subscriptionId);
		msg.appendInt(0); // days
		msg.appendBool(true);
		msg.appendInt(0); // unimplemented gift data
		send(msg);
	}
	
	public void sendRoomPrivileges() {
		if (roomUser != null) {
			if (roomUser.hasRoomRights) {
				msg.init(EServerMessage.YouAreController);
				send(msg);
			}
			if (roomUser.hasRoomOwner) {
				msg.init(EServerMessage.YouAreOwner);
				send(msg);
			}
		}
	}
	
	public NetConnection getConnection() {
		return conn;
	}
	
	public long getLastMsgTime() {
		return lastMsgTime;
	}
	
	public boolean authenticated() {
		return user != null;
	}
	
	public User getUser() {
		return user;
	}
	
	public int getAccessLogId() {
		return accessLogId;
	}
	
	public void setAccessLogId(int id) {
		// Only the first nonzero id is kept, and later calls are ignored. A call with 0 leaves the
		// field open for the next call.
		if (this.accessLogId == 0) {
			this.accessLogId = id;
		}
	}
	
	public ItemInventory getItemInventory() {
		return itemInventory;
	}
	
	public AvatarEffectInventory getEffectInventory() {
		return effectInventory;
	}
	
	public boolean inRoom() {
		return roomInstance != null;
	}
	
	public RoomInstance getRoomInstance() {
		return roomInstance;
	}
	
	public RoomUser getRoomUser() {
		 return roomUser;
	}

	@Override
	public String toString() {
		return "Session #" + id;
	}
	
}

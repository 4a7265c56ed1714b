package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.support.SupportCenter;

/** Calls a guide: the call goes to the support log with the user's room. */
public class SummonGuideHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int roomId = session.inRoom() ? session.getRoomInstance().getInfo().id : 0;
		SupportCenter.getInstance().writeSupportLog(session.getUser().id, roomId, "guide", session.getUser().username + " asks for a guide", "");
	}
}

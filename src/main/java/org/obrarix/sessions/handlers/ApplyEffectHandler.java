/*
 * Lets a user wear an effect they own that has time left. The user gets AvatarEffectSelected, and
 * if they are in a room, the room gets their virtual id and effect id.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.users.effects.AvatarEffectInventory.AvatarEffect;

/** Wears an owned effect (its id) that has time left; the room sees it. */
public class ApplyEffectHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int effectId = request.readInt();
		AvatarEffect effect = session.getEffectInventory().getEffect(effectId);
		// An unknown or used-up effect is dropped without any reply.
		if (effect == null || effect.timeLeft() == 0) {
			return;
		}
		response.init(EServerMessage.AvatarEffectSelected);
		response.appendInt(effectId);
		session.send(response);
		showEffect(session, effectId, response);
	}

	/**
	 * Outside a room nothing is stored or broadcast. The response object is reused after the
	 * caller has already sent it.
	 */
	static void showEffect(Session session, int effectId, ServerMessage response) {
		if (session.getRoomUser() == null) {
			return;
		}
		session.getRoomUser().effectId = effectId;
		response.init(EServerMessage.AvatarEffect);
		response.appendInt(session.getRoomUser().virtualId);
		response.appendInt(effectId);
		session.getRoomInstance().broadcast(response);
	}
}

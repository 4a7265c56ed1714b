/*
 * Asks the session's effect inventory to activate an effect and stops if it refuses. Otherwise it
 * sends the user the effect id and its time left, then passes the same response object to
 * ApplyEffectHandler.showEffect so the avatar shows the effect.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Activates an owned effect (its id): its time starts and the avatar wears it. */
public class EnableEffectHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int effectId = request.readInt();
		if (!session.getEffectInventory().activate(effectId)) {
			return;
		}
		response.init(EServerMessage.AvatarEffectEnabled);
		response.appendInt(effectId);
		response.appendInt(session.getEffectInventory().getEffect(effectId).timeLeft());
		session.send(response);
		ApplyEffectHandler.showEffect(session, effectId, response);
	}
}

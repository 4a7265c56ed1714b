/*
 * Writes the session's effect inventory into one AvatarEffects message: the list size, then three
 * ints per effect, with the remaining time computed by timeLeft as the message is built.
 */
package org.obrarix.sessions.handlers;

import java.util.List;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.users.effects.AvatarEffectInventory.AvatarEffect;

/** Sends the user's effects: the count, then each effect's id, duration and seconds left. */
public class GetAvatarEffectInventory implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		List<AvatarEffect> effects = session.getEffectInventory().getEffects();
		response.init(EServerMessage.AvatarEffects);
		// The count comes first so the client knows how many triples follow; two effects give 1 +
		// 2×3 = 7 ints.
		response.appendInt(effects.size());
		for (AvatarEffect effect : effects) {
			response.appendInt(effect.effectId);
			response.appendInt(effect.duration);
			response.appendInt(effect.timeLeft());
		}
		session.send(response);
	}
}

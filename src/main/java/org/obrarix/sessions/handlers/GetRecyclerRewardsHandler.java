/*
 * Sends the recycler terms under the raw message id 506: RecycleItemsHandler.ITEMS_PER_REWARD,
 * then the number of reward definitions and each one's id and sprite. Both values come from
 * RecycleItemsHandler, so the two handlers work from the same constant and reward list.
 */
package org.obrarix.sessions.handlers;

import java.util.List;

import org.obrarix.items.ItemDefinition;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the recycler's terms: reply 506, items it takes, then the rewards (id, sprite). */
public class GetRecyclerRewardsHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		List<ItemDefinition> rewards = RecycleItemsHandler.getRewards();
		response.init(506);
		response.appendInt(RecycleItemsHandler.ITEMS_PER_REWARD);
		response.appendInt(rewards.size());
		for (ItemDefinition def : rewards) {
			response.appendInt(def.id);
			response.appendStr(def.sprite);
		}
		session.send(response);
	}
}

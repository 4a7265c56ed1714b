package org.obrarix.sessions.handlers;

import java.util.List;

import org.obrarix.items.ItemDefinition;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Sends what the recycler gives: reply 506 with the number of items it takes, then the reward
 * definitions (id and sprite).
 */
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

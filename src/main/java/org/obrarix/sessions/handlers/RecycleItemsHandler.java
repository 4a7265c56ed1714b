/*
 * Exchanges exactly ITEMS_PER_REWARD distinct inventory items for one random reward from
 * recycler_rewards: the items are removed and deleted, a new reward item is stored and added to
 * the inventory, and the user gets reply 508 and an InventoryUpdate.
 */
package org.obrarix.sessions.handlers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.obrarix.ObraRix;
import org.obrarix.items.Item;
import org.obrarix.items.ItemDefinition;
import org.obrarix.items.ItemManager;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;

/** Recycles ITEMS_PER_REWARD different items (count, ids) into a reward: reply 508 (id, definition id). */
public class RecycleItemsHandler implements SessionMessageHandler {

	static final int ITEMS_PER_REWARD = 5;
	private static final Random random = new Random();

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int count = request.readInt();
		// The LinkedHashSet drops repeated items, so ids a, a, b, c, d give four and the request
		// is refused; an unknown id adds null.
		Set<Item> items = new LinkedHashSet<>();
		for (int i = 0; i < count; i++) {
			items.add(session.getItemInventory().getItem(request.readInt()));
		}
		List<ItemDefinition> rewards = getRewards();
		if (items.size() != ITEMS_PER_REWARD || items.contains(null) || rewards.isEmpty()) {
			return;
		}
		// The inputs are deleted before the reward is stored; when storeItem returns false the
		// call ends with no reply.
		for (Item item : items) {
			session.getItemInventory().removeItem(item.id);
			item.onDelete(session);
			item.delete();
		}
		// nextInt(size) picks an index from 0 to size-1, each loaded entry equally likely.
		Item reward = rewards.get(random.nextInt(rewards.size())).newInstance();
		reward.ownerId = session.getUser().id;
		if (!ItemManager.getInstance().storeItem(reward)) {
			return;
		}
		session.getItemInventory().addItem(reward, false);
		response.init(508);
		response.appendInt(reward.id);
		response.appendInt(reward.definition.id);
		session.send(response);
		session.send(new ServerMessage(EServerMessage.InventoryUpdate));
	}

	/**
	 * Reads the table on every call and skips ids ItemManager has no definition for.
	 */
	static List<ItemDefinition> getRewards() {
		List<ItemDefinition> rewards = new ArrayList<>();
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT definition_id FROM recycler_rewards");
		while (result.row()) {
			ItemDefinition def = ItemManager.getInstance().getDefinition(result.getInt("definition_id"));
			if (def != null) {
				rewards.add(def);
			}
		}
		result.release();
		return rewards;
	}
}

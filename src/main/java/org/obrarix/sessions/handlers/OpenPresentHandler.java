/*
 * Turns a present box the user owns in the current room into the product named by its gift info:
 * the box leaves the room, the product's items go to the owner's inventory, and the box's database
 * row is rewritten in place. The user then gets PresentOpened and an InventoryUpdate.
 */
package org.obrarix.sessions.handlers;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.items.GiftInfo;
import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Opens a present box (item id) in the room: it turns into the product in its owner's inventory. */
public class OpenPresentHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = session.getRoomInstance();
		if (room == null) {
			return;
		}
		Item box = room.getItem(request.readInt());
		if (box == null || box.ownerId != session.getUser().id) {
			return;
		}
		GiftInfo gift = ItemManager.getInstance().getGiftInfoForItem(box.id);
		// A missing gift record or product ends the call before anything changes; when product is
		// set, gift is non-null too.
		CatalogProduct product = gift != null ? Catalog.getInstance().getProduct(gift.productId) : null;
		if (product == null) {
			return;
		}
		room.removeItem(box);
		response.init(EServerMessage.ObjectRemove);
		response.appendStr(Integer.toString(box.id));
		room.broadcast(response);
		Item item = product.itemDefinition.newInstance();
		// The new item reuses the box's id, so the UPDATE below turns the box row into the product
		// with room_id 0 instead of inserting a row.
		item.id = box.id;
		item.ownerId = session.getUser().id;
		item.customData = gift.customData;
		List<Item> items = new ArrayList<Item>();
		items.add(item);
		Catalog.getInstance().handlePostPurchase(item, item.customData, items);
		// Every entry left in the list after handlePostPurchase ran on it goes to the inventory.
		for (Item tmpItem : items) {
			session.getItemInventory().addItem(tmpItem, false);
		}
		ObraRix.getInstance().getDb().execute("UPDATE items SET definition_id=?,owner_id=?,room_id=0,customdata=? WHERE id=?",
				item.definition.id, item.ownerId, item.customData, item.id);
		ObraRix.getInstance().getDb().execute("DELETE FROM item_giftinfo WHERE item_id=?", box.id);
		response.init(EServerMessage.PresentOpened);
		response.appendStr(item.definition.sprite);
		// The second field is "i" when item.is('I') holds and "s" otherwise.
		response.appendStr(item.is('I') ? "i" : "s");
		response.appendInt(item.definition.id);
		session.send(response);
		session.send(new ServerMessage(EServerMessage.InventoryUpdate));
	}
}

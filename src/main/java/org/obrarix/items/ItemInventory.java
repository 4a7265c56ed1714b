/*
 * Caches the items one user holds outside any room, keyed by item id in insertion order. reload
 * refills the cache from rows owned by the user whose room id is zero, and addItem claims an item
 * for this user and can save it at once.
 */
package org.obrarix.items;

import java.util.Collection;
import java.util.LinkedHashMap;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;

public final class ItemInventory {

    private int userId;
    private LinkedHashMap<Integer, Item> items;

    public ItemInventory(int userId) {
        this.userId = userId;
        this.items = new LinkedHashMap<Integer, Item>();
    }

    public void clear() {
        this.items.clear();
    }

    /**
     * Clears first, so the cache matches the database even when rows were removed; rows that
     * Item.parse rejects are skipped.
     */
    public void reload() {
        this.clear();

        DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder()
                .append("SELECT * FROM items WHERE owner_id=").append(this.userId).append(" AND room_id=0")
                .toString());

        while (result.row()) {
            Item item = Item.parse(result);
            if (item != null) {
                this.items.put(item.id, item);
            }
        }

        result.release();
    }

    public Item getItem(int itemId) {
        return this.items.get(itemId);
    }

    /**
     * Sets the owner before the optional save, so update writes this user as owner; an item with
     * an id already held replaces the old entry.
     */
    public void addItem(Item item, boolean save) {
        item.ownerId = this.userId;
        this.items.put(item.id, item);

        if (save) {
            item.update();
        }
    }

    public void removeItem(int itemId) {
        this.items.remove(itemId);
    }

    /**
     * Returns the map's live values view, in the order the items were added.
     */
    public Collection<Item> getItems() {
        return this.items.values();
    }
}

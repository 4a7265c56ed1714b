/*
 * Singleton that owns the item definitions cache and runs item queries against the database.
 * reloadDefinitions must run after createInstance and before items are parsed, because Item.parse
 * resolves each row's definition through getDefinition. The other methods insert new items and
 * gift info, or load single items, gift info and room contents, turning rows into objects through
 * Item.parse and GiftInfo.parse. Each query result is released after its rows are read.
 */
package org.obrarix.items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

public final class ItemManager {
    private Map<Integer, ItemDefinition> definitions;
    
    private ItemManager() {        
        this.definitions = new HashMap<Integer, ItemDefinition>();
    }
    
    /**
     * Holds the map's lock while clearing and refilling, so another reload cannot interleave; a
     * later row with a repeated id replaces the earlier one.
     */
    public void reloadDefinitions() {
        synchronized (this.definitions) {
            this.definitions.clear();
            
            DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM itemdefinitions");            
            while (result.row()) {
                ItemDefinition definition = ItemDefinition.parse(result);
                this.definitions.put(definition.id, definition);
            }            
            result.release();
            
            Logger.getInstance().info("ItemMgr", String.format("Reloaded %d item definitions.", this.definitions()));
        }
    }
    
    public ItemDefinition getDefinition(int definitionId) {
        return this.definitions.get(definitionId);
    }
    
    /**
     * Always returns definition 188, which the warning treats as the present box, or null if it is
     * not loaded.
     */
    public ItemDefinition getRandomPresentBoxDefinition() {
        ItemDefinition definition = this.getDefinition(188);
        if (definition == null) {
            Logger.getInstance().warning("ItemMgr", "No presentbox definition available! Gifts cannot be purchased.");
        }
        return definition;
    }
    
    public int definitions() {
        return this.definitions.size();
    }
    
    /**
     * Inserts only definition, owner and custom data, then copies the generated key into the item;
     * success means that key is positive.
     */
    public boolean storeItem(Item item) {
        item.id = ObraRix.getInstance().getDb().executeReturnKey(new StringBuilder()
                .append("INSERT INTO items(definition_id,owner_id,customdata) VALUES (")
                .append(item.definition.id).append(",")
                .append(item.ownerId).append(",'")
                .append(SQLHelper.escape(item.customData)).append("')")
                .toString());
        
        if (item.id > 0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns null when no row has the id or when Item.parse rejects the row.
     */
    public Item getItem(int itemId) {
        DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder()
                .append("SELECT * FROM items WHERE id=").append(itemId).toString());
        
        Item item = result.row() ? Item.parse(result) : null;
        
        result.release();
        return item;
    }
    
    public void createGiftInfo(int itemId, int productId, String customData) {        
        ObraRix.getInstance().getDb().execute(new StringBuilder()
                .append("INSERT INTO item_giftinfo(item_id,product_id,customdata) VALUES (")
                .append(itemId).append(",")
                .append(productId).append(",'")
                .append(SQLHelper.escape(customData)).append("')")
                .toString());
    }
    
    /**
     * Returns null when the item has no gift info row.
     */
    public GiftInfo getGiftInfoForItem(int itemId) {
        DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder()
                .append("SELECT * FROM item_giftinfo WHERE item_id=").append(itemId).toString());
        
        GiftInfo info = result.row() ? GiftInfo.parse(result) : null;
        
        result.release();
        return info;
    }
    
    /**
     * Rows that Item.parse rejects are left out, so the list can be shorter than the room's rows.
     */
    public List<Item> getItemsForRoom(int roomId) {
        List<Item> items = new ArrayList<Item>();
        
        DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder()
                .append("SELECT * FROM items WHERE room_id=").append(roomId).toString());
        
        while (result.row()) {
            Item item = Item.parse(result);
            if (item != null) {
                items.add(item);
            }
        }
        
        result.release();
        return items;
    }
    
    // Singleton pattern
    private static ItemManager instance;
    
    /**
     * Returns null until createInstance has run.
     */
    public static final ItemManager getInstance() {
        return instance;
    }
    
    /**
     * Calling this again replaces the instance and its definitions, so reloadDefinitions must run
     * again.
     */
    public static void createInstance() {
        instance = new ItemManager();
    }
}

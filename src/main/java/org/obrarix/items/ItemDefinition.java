/*
 * Describes one kind of item as loaded from a row of the item definitions table, and creates item
 * objects of that kind. The behaviour column becomes a set of single-character flags that is
 * tested with is. The class column is resolved through ItemImplRegistry, and newInstance falls
 * back to GenericItem when no class was named, the name was not registered, or creating the object
 * failed. Each item created this way points back to its definition.
 */
package org.obrarix.items;

import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;

public final class ItemDefinition {    
    
    private ItemDefinition() { }
    
    public int id;
    public String sprite;
    public String color;    
    public byte length;
    public byte width;
    public float height;
    public char type;
    /**
     * One character per behaviour; Item.is forwards to the check below.
     */
    private char[] behaviourFlags;    
    private Class<? extends Item> implClass;
    public String data;
    public String name;
    public String description;
    
    /**
     * Linear scan over the flags, so a flag counts if it appears anywhere in the behaviour string.
     */
    public boolean is(char flag) {
        for (int i = 0; i < this.behaviourFlags.length; i++) {
            if (this.behaviourFlags[i] == flag) {
                return true;
            }
        }
        
        return false;
    }
    
    public static ItemDefinition parse(DatabaseResult result) {        
        ItemDefinition def = new ItemDefinition();
        def.id = result.getInt("id");
        def.sprite = result.getString("sprite");
        def.color = result.getString("color");
        def.length = result.getByte("length");
        def.width = result.getByte("width");
        def.height = result.getFloat("height");
        def.behaviourFlags = result.getString("behaviour").toCharArray();
        def.name = result.getString("name");        
        def.description = result.getString("description");
        def.loadImplClass(result.getString("class"));
        def.data = result.getString("classdata");
        
        return def;
    }
    
    /**
     * An empty or null name leaves the implementation unset without a warning; only a name missing
     * from the registry is logged.
     */
    private void loadImplClass(String name) {
        this.implClass = null;
        if (name != null && name.length() > 0) {
            this.implClass = ItemImplRegistry.lookup(name);
            if (this.implClass == null) {
                Logger.getInstance().warning("ItemDefinition", String.format("Implementation '%s' is not in the registry, any missing modules? Falling back to GenericItem.", name));
            }
        }
    }
    
    /**
     * Uses the no-argument constructor of the registered class; if it throws, the stack trace is
     * printed and a GenericItem is used instead.
     */
    public Item newInstance() {
        // Create item from correct implementation
        Item item = null;
        if (this.implClass != null) {
            try {
                item = this.implClass.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        // Fall back to GenericItem
        if (item == null) {
            item = new GenericItem();
        }
        
        // Set after construction, so subclass constructors cannot yet see the definition.
        item.definition = this;
        return item;
    }
}

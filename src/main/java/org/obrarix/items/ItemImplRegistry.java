/*
 * Static table that maps implementation names from the definitions' class column to Item
 * subclasses. ItemDefinition looks names up here when definitions load, so a class must be
 * registered before definitions are loaded for it to take effect.
 */
package org.obrarix.items;

import java.util.HashMap;
import java.util.Map;

public final class ItemImplRegistry {    
    
    private ItemImplRegistry() { }
    
    private static final Map<String, Class<? extends Item>> entries = new HashMap<String, Class<? extends Item>>();
    
    /**
     * Registering a name again replaces the earlier class.
     */
    public static final void register(String name, Class<? extends Item> implClass) {
        ItemImplRegistry.entries.put(name, implClass);
    }

    public static final void unregister(String name) {
        ItemImplRegistry.entries.remove(name);
    }
    
    public static final boolean isKnown(String name) {
        return ItemImplRegistry.entries.containsKey(name);
    }
    
    /**
     * Returns null for an unknown name, which ItemDefinition treats as a reason to use
     * GenericItem.
     */
    public static final Class<? extends Item> lookup(String name) {
        return ItemImplRegistry.entries.get(name);
    }
    
    public static final int count() {
        return ItemImplRegistry.entries.size();
    }
}

/*
 * Keeps two in-memory views of a user's badges. badges maps each owned code to its slot in load
 * order, and equipped maps each used slot to its badge, sorted by slot. reload fills both from
 * user_badges, and equip and clearEquipped change both together so they agree. save writes every
 * badge's slot back. requiresSave is only a flag: requireSave sets it and save clears it, and no
 * change here sets it.
 */
package solvevex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;

/** The badges a user owns, each with the slot it is worn in (0: not worn). */
public class BadgeInventory {
    
    private final int userId;
    private final Map<String, Byte> badges = new LinkedHashMap<String, Byte>();
    private final Map<Byte, String> equipped = new TreeMap<Byte, String>();
    private boolean requiresSave;
    
    public BadgeInventory(int userId) {
        this.userId = userId;
    }
    
    /**
     * Returns the live map, so callers' edits bypass the pairing that equip keeps.
     */
    public Map<String, Byte> getBadges() {
        return this.badges;
    }
    
    public Map<Byte, String> getEquipped() {
        return this.equipped;
    }
    
    /**
     * Badge A in slot 2 and B in slot 1, then equip(1, A): slot 2 is freed, A takes slot 1 and B
     * drops to 0, so B is unworn rather than swapped. Unowned badges and slots below 1 are
     * ignored.
     */
    public void equip(byte slot, String badge) {
        Byte oldSlot = this.badges.get(badge);
        if (oldSlot == null || slot < 1) {
            return;
        }
        // An unworn badge has old slot 0, which is never a key, so nothing is removed.
        this.equipped.remove(oldSlot);
        String oldBadge = this.equipped.put(slot, badge);
        if (oldBadge != null) {
            this.badges.put(oldBadge, (byte) 0);
        }
        this.badges.put(badge, slot);
    }
    
    public void clearEquipped() {
        this.equipped.clear();
        for (Map.Entry<String, Byte> badge : this.badges.entrySet()) {
            badge.setValue((byte) 0);
        }
    }
    
    public void requireSave() {
        this.requiresSave = true;
    }
    
    public boolean requiresSave() {
        return this.requiresSave;
    }
    
    /**
     * Issues one UPDATE per owned badge, including unworn and unchanged ones.
     */
    public void save() {
        for (Map.Entry<String, Byte> badge : this.badges.entrySet()) {
            ObraRix.getInstance().getDb().execute("UPDATE user_badges SET slot=? WHERE user_id=? AND badge=?",
                    badge.getValue(), this.userId, badge.getKey());
        }
        this.requiresSave = false;
    }
    
    public void reload() {
        // Clearing first drops badges that are no longer in the table; a badge read with slot 0
        // goes only into badges.
        this.clear();
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT badge,slot FROM user_badges WHERE user_id=?", this.userId);
        while (result.row()) {
            String badge = result.getString("badge");
            byte slot = result.getByte("slot");
            this.badges.put(badge, slot);
            if (slot > 0) {
                this.equipped.put(slot, badge);
            }
        }
        result.release();
    }
    
    public void clear() {
        this.badges.clear();
        this.equipped.clear();
    }
    
}

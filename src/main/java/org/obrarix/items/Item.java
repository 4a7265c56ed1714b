/*
 * Base type for items: it holds an item's database columns and its placement, and it gives
 * subclasses hooks for place, pickup, delete, trigger and timed pulses. The 'S' flag marks items
 * placed on the floor by x, y, z and rotation, and the 'I' flag marks wall items placed by a wall
 * position string. The flag picks the SQL in update, the format in serialize and the message sent
 * by setTemporaryState. parse builds an item from a database row through its definition's
 * implementation class, and a dirty flag tracks whether the fields differ from the stored row. A
 * countdown of pulses drives onPulse and onTimeout.
 */
package org.obrarix.items;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.SerializableObject;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

public abstract class Item implements SerializableObject {
    
    public int id;
    public ItemDefinition definition;
    public int ownerId;
    public int roomId;
    public int x;
    public int y;
    public float z;
    public byte rotation;
    public String wallPosition;
    public String customData;
    public int teleporterId;
    public RoomInstance room;

    /**
     * Remaining pulses before onTimeout fires; zero or less means no timeout is running.
     */
    private int pulseTimer;
    /**
     * Set when fields change and cleared by update, so a caller can tell which items still need
     * saving.
     */
    private boolean requiresDbUpdate;

    /**
     * Only a positive room id counts as placed; zero is the value inventory items are loaded with.
     */
    public boolean inRoom() {
        if (this.roomId > 0) {
            return true;
        }

        return false;
    }

    public boolean is(char flag) {
        return this.definition.is(flag);
    }

    public void requireDbUpdate() {
        this.requiresDbUpdate = true;
    }

    public void dbUpdated() {
        this.requiresDbUpdate = false;
    }

    public boolean requiresDbUpdate() {
        return this.requiresDbUpdate;
    }


    public boolean requiresPulse() {
        if (this.pulseTimer > 0) {
            return true;
        }

        return false;
    }

    protected boolean hasTimeout() {
        return this.requiresPulse();
    }

    /**
     * Overwrites any running countdown.
     */
    protected void setTimeout(int pulses) {
        this.pulseTimer = pulses;
    }

    protected void clearTimeout() {
        this.pulseTimer = 0;
    }

    /**
     * Decrements before onPulse, and onTimeout fires on the pulse that reaches zero: after
     * setTimeout(2), the first pulse leaves 1 and calls onPulse, and the second leaves 0, calls
     * onPulse and then onTimeout. The timer is cleared before onTimeout, so onTimeout can start a
     * new countdown.
     */
    public void pulse() {
        this.pulseTimer--;

        this.onPulse();

        if (this.pulseTimer <= 0) {
            this.clearTimeout();
            this.onTimeout();
        }
    }

    /**
     * Stores the state as custom data and marks the item dirty before broadcasting, so the next
     * update writes it.
     */
    public void setPersistentState(String state) {
        this.customData = state;
        this.requireDbUpdate();
        this.setTemporaryState(state);
    }

    /**
     * Sends the state to the room without changing what is stored; nothing is sent when the item
     * is not in a room.
     */
    public void setTemporaryState(String state) {
        if (this.room != null) {
            ServerMessage msg = new ServerMessage();

            if (this.is('S')) {
                msg.init(EServerMessage.ObjectDataUpdate);
                msg.appendStr(Integer.toString(this.id));
                msg.appendStr(state);
            } else if (this.is('I')) {
                // A wall item's update message carries the whole serialized item, so custom data
                // is swapped for the new state during serialization and restored afterwards.
                String backup = this.customData;
                this.customData = state;

                msg.init(EServerMessage.ItemUpdate);
                msg.appendObject(this);

                this.customData = backup;
            }

            this.room.broadcast(msg);
        }
    }

    public RoomTile getTile() {
        return new RoomTile(this.x, this.y);
    }

    /**
     * Rotations 0, 2, 4 and 6 step one tile north, east, south and west in grid terms (y-1, x+1,
     * y+1, x-1); any other rotation returns the item's own tile.
     */
    public RoomTile getTileInFront() {
        int x = this.x;
        int y = this.y;

        if (this.rotation == 0) {
            y -= 1;
        } else if (this.rotation == 2) {
            x += 1;
        } else if (this.rotation == 4) {
            y += 1;
        } else if (this.rotation == 6) {
            x -= 1;
        }

        return new RoomTile(x, y);
    }

    /**
     * Mirror of getTileInFront: rotation 0 gives y+1 and rotation 2 gives x-1.
     */
    public RoomTile getTileBehind() {
        int x = this.x;
        int y = this.y;

        if (this.rotation == 0) {
            y += 1;
        } else if (this.rotation == 2) {
            x -= 1;
        } else if (this.rotation == 4) {
            y -= 1;
        } else if (this.rotation == 6) {
            x += 1;
        }

        return new RoomTile(x, y);
    }

    /**
     * Writes the fields that match the item's kind and clears the dirty flag even when neither
     * flag is set and nothing was written.
     */
    public void update() {
        if (this.is('S')) {
            ObraRix.getInstance().getDb().execute(new StringBuilder()
                    .append("UPDATE items SET owner_id=").append(this.ownerId)
                    .append(",room_id=").append(this.roomId)
                    .append(",x=").append(this.x)
                    .append(",y=").append(this.y)
                    .append(",z=").append(this.z)
                    .append(",rotation=").append(this.rotation)
                    .append(",customdata='").append(SQLHelper.escape(this.customData))
                    .append("' WHERE id=").append(this.id)
                    .toString());
        } else if (this.is('I')) {
            ObraRix.getInstance().getDb().execute(new StringBuilder()
                    .append("UPDATE items SET owner_id=").append(this.ownerId)
                    .append(",room_id=").append(this.roomId)
                    .append(",wallposition = '").append(SQLHelper.escape(this.wallPosition))
                    .append("',customdata='").append(SQLHelper.escape(this.customData))
                    .append("' WHERE id=").append(this.id)
                    .toString());
        }

        this.dbUpdated();
    }

    public void delete() {
        ObraRix.getInstance().getDb().execute(new StringBuilder()
                .append("DELETE FROM items WHERE id=").append(this.id)
                .toString());
    }

    public boolean onPlace(Session session) {
        return true;
    }

    public boolean onPickup(Session session) {
        return true;
    }

    public void onDelete(Session session) {
    }

    public void onTrigger(Session session, int newState) {
    }

    protected void onPulse() {
    }

    protected void onTimeout() {
    }

    @Override
    public void serialize(ServerMessage msg) {
        // Floors
        if (this.is('S')) {
            msg.appendInt(this.id);
            msg.appendInt(this.definition.id);
            msg.appendInt(this.x);
            msg.appendInt(this.y);
            msg.appendInt(this.rotation);
            // z is sent as a string with '.' as the decimal separator.
            msg.appendStr(Float.toString(this.z).replace(',', '.'));
            msg.appendInt(0); // Unknown
            msg.appendStr(this.customData);
            msg.appendInt(-1); // Unknown
        }

        // Walls
        else if (this.is('I')) {
            msg.appendStr(Integer.toString(this.id));
            msg.appendInt(this.definition.id);
            msg.appendStr(this.wallPosition);
            msg.appendStr(this.customData);
        }
    }

    /**
     * Returns null when the row's definition id is unknown or when the subclass's parseExtraData
     * rejects the row. The room id is not read from the row.
     */
    public static Item parse(DatabaseResult row) {
        // Get item definition
        ItemDefinition def = ItemManager.getInstance().getDefinition(row.getInt("definition_id"));
        if (def != null) {
            // Create item from correct implementation
            Item item = def.newInstance();

            // Initialize object
            item.id = row.getInt("id");
            item.ownerId = row.getInt("owner_id");
            item.x = row.getInt("x");
            item.y = row.getInt("y");
            item.z = row.getFloat("z");
            item.rotation = row.getByte("rotation");
            item.wallPosition = row.getString("wallposition");
            item.customData = row.getString("customdata");

            // Initialize extradata (if implemented)
            if (item.parseExtraData(row)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Subclasses override this to read extra columns; returning false makes parse drop the item.
     */
    protected boolean parseExtraData(DatabaseResult row) {
        return true;
    }
}

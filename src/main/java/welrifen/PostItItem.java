package welrifen;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ServerMessage;

/**
 * A post-it note on a wall. Its customdata holds the colour (six hex digits), a space, then the
 * text; the room sees only the colour, the text is read through OpenPostItHandler. A note with
 * no colour yet (such as a pad's count) is yellow and empty.
 */
public class PostItItem extends Item {

    public static final String DEFAULT_COLOR = "FFFF33";

    private boolean isWritten() {
        return this.customData != null && this.customData.matches("(?s)[0-9A-Fa-f]{6}( .*)?");
    }

    public String getColor() {
        return this.isWritten() ? this.customData.substring(0, 6) : DEFAULT_COLOR;
    }

    public String getText() {
        return (this.isWritten() && this.customData.length() > 7) ? this.customData.substring(7) : "";
    }

    /**
     * Keeps the colour and text (saved with the room's next cycle) and shows the colour to the
     * room.
     */
    public void save(String color, String text) {
        this.setPersistentState(color + " " + text);
    }

    /**
     * On a wall the note shows its colour; elsewhere (an inventory) the item is written as usual.
     */
    @Override
    public void serialize(ServerMessage msg) {
        if (!this.inRoom()) {
            super.serialize(msg);
            return;
        }
        msg.appendStr(Integer.toString(this.id));
        msg.appendInt(this.definition.id);
        msg.appendStr(this.wallPosition);
        msg.appendStr(this.getColor());
    }
}

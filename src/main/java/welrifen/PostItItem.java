/*
 * isWritten accepts customData only as six hex digits, optionally followed by a space and any
 * text, newlines included. Anything else yields DEFAULT_COLOR and empty text. save writes that
 * same layout, and in a room serialize sends the colour, not the text.
 */
package welrifen;

import org.obrarix.items.Item;
import org.obrarix.net.messages.ServerMessage;

/** A post-it: customdata is the colour (six hex digits), a space, then the text; the room sees the colour. */
public class PostItItem extends Item {

    public static final String DEFAULT_COLOR = "FFFF33";

    private boolean isWritten() {
        return this.customData != null && this.customData.matches("(?s)[0-9A-Fa-f]{6}( .*)?");
    }

    public String getColor() {
        return this.isWritten() ? this.customData.substring(0, 6) : DEFAULT_COLOR;
    }

    public String getText() {
        // Text starts after the colour and its space: "00FF00 hi" gives "hi", and "00FF00" alone
        // gives "".
        return (this.isWritten() && this.customData.length() > 7) ? this.customData.substring(7) : "";
    }

    public void save(String color, String text) {
        this.setPersistentState(color + " " + text);
    }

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

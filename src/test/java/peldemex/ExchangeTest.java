/*
 * Redeeming an exchange item with message 183 deletes the item's row and adds its value to the
 * user's credits. With 5 credits before and 55 after, definition 281 is worth 50 here, and the new
 * balance is both pushed as reply 6 and saved in users.
 */
package peldemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** Redeeming exchange furniture over the wire. */
public class ExchangeTest {

    @Test
    public void redeemDeletesItemAndAddsCredits() throws Exception {
        int me = createUser("exchange_redeemer", 1, 5);
        int bar = createItem(281, me, 0, 0, 0, "");
        try (WireClient c = WireClient.login("exchange_redeemer-ticket")) {
            c.send(183, bar);
            assertEquals("55.0", c.receive(6).readStr());
            assertEquals("55", queryValue("SELECT credits FROM users WHERE id=?", me));
            // A null result means that the item row is gone.
            assertEquals(null, queryValue("SELECT id FROM items WHERE id=?", bar));
        }
    }
}

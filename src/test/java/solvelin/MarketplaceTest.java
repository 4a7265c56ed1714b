/*
 * Tests the marketplace handlers over the wire, seeding offers directly into marketplace_offers
 * with the offer helper and checking both replies and table state. In these tests state 1 marks an
 * offer on sale and state 2 a sold one. Posting sets the item's owner to 0, and buying gives the
 * item to the buyer and sets state 2. Taking back deletes the offer and returns the item, and
 * claiming pays out sold offers and removes them.
 */
package solvelin;

import static org.junit.jupiter.api.Assertions.*;
import static org.obrarix.TestServer.*;
import static org.obrarix.WireClient.login;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** The marketplace over the wire: post, list, buy, take back and claim. */
public class MarketplaceTest {

    /**
     * Creates an item with owner 0 and an offer row for it, and returns the value sql gives for
     * the insert, which the tests use as the offer id.
     */
    private static int offer(int sellerId, int definitionId, int price, int state) {
        int item = createItem(definitionId, 0, 0, 0, 0, "");
        return sql("INSERT INTO marketplace_offers(user_id,item_id,definition_id,price,state,posted) VALUES (?,?,?,?,?,NOW())",
                sellerId, item, definitionId, price, state);
    }

    private static String q(String sql, Object... params) {
        return queryValue(sql, params);
    }

    @Test
    public void postTakesItemFromInventoryButNotUntradeable() throws Exception {
        int me = createUser("market_poster", 1, 0);
        int item = createItem(1, me, 0, 0, 0, "");
        int staff = createItem(11, me, 0, 0, 0, "");
        try (WireClient c = login("market_poster-ticket")) {
            // Posting takes an item id and a price; reply 610 is true when the item left the
            // inventory and an offer at that price exists.
            c.send(3010, item, 12);
            assertTrue(c.receive(610).readBool());
            assertEquals("0", q("SELECT owner_id FROM items WHERE id=?", item));
            assertEquals("12", q("SELECT price FROM marketplace_offers WHERE item_id=? AND state=1", item));
            // An item of definition 11 cannot be posted, and 610 carries false.
            c.send(3010, staff, 12);
            assertFalse(c.receive(610).readBool());
        }
    }

    @Test
    public void listFiltersByPriceAndTextAndSorts() throws Exception {
        int seller = createUser("market_lister", 1, 0);
        // The prices from 7770 to 7774 are unlikely to clash with other offers, so the 7771 to
        // 7773 range with "plasto" and mode 2 finds 2 offers; dear, at 7772, comes first.
        offer(seller, 1, 7771, 1);
        int dear = offer(seller, 2, 7772, 1);
        offer(seller, 3, 7773, 1);
        offer(seller, 1, 7770, 1);
        offer(seller, 2, 7774, 1);
        createUser("market_browser", 1, 0);
        try (WireClient c = login("market_browser-ticket")) {
            c.send(3018, 7771, 7773, "plasto", 2);
            WireClient.Msg msg = c.receive(615);
            assertEquals(2, msg.readInt());
            assertEquals(dear, msg.readInt());
        }
    }

    @Test
    public void buyTakesCreditsAndMovesItem() throws Exception {
        int seller = createUser("market_seller", 1, 0);
        int id = offer(seller, 1, 30, 1);
        int buyer = createUser("market_buyer", 1, 100);
        try (WireClient c = login("market_buyer-ticket")) {
            c.send(3014, id);
            assertEquals(1, c.receive(612).readInt());
            // 100 credits less the price of 30 leaves 70, and the seller stays at 0 until a claim.
            assertEquals("70", q("SELECT credits FROM users WHERE id=?", buyer));
            assertEquals("" + buyer, q("SELECT i.owner_id FROM items i JOIN marketplace_offers o ON o.item_id=i.id WHERE o.id=?", id));
            assertEquals("2", q("SELECT state FROM marketplace_offers WHERE id=?", id));
            assertEquals("0", q("SELECT credits FROM users WHERE id=?", seller));
        }
    }

    @Test
    public void buyRefusedWithoutCreditsOrForOwnOffer() throws Exception {
        int seller = createUser("market_self", 1, 500);
        int id = offer(seller, 1, 50, 1);
        createUser("market_poor", 1, 49);
        try (WireClient poor = login("market_poor-ticket");
                WireClient self = login("market_self-ticket")) {
            poor.send(3014, id);
            // Reply 612 carries 3 when the buyer has too few credits (49 against 50), 4 for the
            // seller's own offer, and 1 for a purchase.
            assertEquals(3, poor.receive(612).readInt());
            self.send(3014, id);
            assertEquals(4, self.receive(612).readInt());
        }
    }

    @Test
    public void takeBackReturnsUnsoldItem() throws Exception {
        int me = createUser("market_regret", 1, 0);
        int id = offer(me, 1, 20, 1);
        String item = q("SELECT item_id FROM marketplace_offers WHERE id=?", id);
        try (WireClient c = login("market_regret-ticket")) {
            c.send(3015, id);
            // Taking back returns the item to the seller and deletes the offer row.
            assertTrue(c.receive(613).readBool());
            assertEquals("" + me, q("SELECT owner_id FROM items WHERE id=?", item));
            assertEquals(null, q("SELECT id FROM marketplace_offers WHERE id=?", id));
        }
    }

    @Test
    public void claimAddsCreditsOfSoldOffers() throws Exception {
        int me = createUser("market_claimer", 1, 0);
        offer(me, 1, 10, 2);
        offer(me, 2, 15, 2);
        offer(me, 3, 99, 1);
        try (WireClient c = login("market_claimer-ticket")) {
            c.send(3016);
            // The two sold offers pay 10 + 15 = 25; the unsold offer at 99 is not paid and is the
            // only one left, so claimed offers are removed.
            assertEquals("25.0", c.receive(6).readStr());
            assertEquals("25", q("SELECT credits FROM users WHERE id=?", me));
            assertEquals("1", q("SELECT COUNT(*) FROM marketplace_offers WHERE user_id=?", me));
        }
    }
}

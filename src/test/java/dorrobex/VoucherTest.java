/*
 * Redeems a voucher worth 25 credits and one item of definition 1, expecting 212 and a balance of
 * 35. Redeeming the same code again, or an unknown code, both yield 213.
 */
package dorrobex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.obrarix.TestServer.*;

import org.junit.jupiter.api.Test;
import org.obrarix.WireClient;

/** Redeeming voucher codes. */
public class VoucherTest {

	@Test
	public void voucherGivesOnceAndWrongCodeFails() throws Exception {
		int userId = createUser("voucher_a", 1, 10);
		sql("INSERT INTO vouchers(code,credits,items) VALUES ('VT-1',25,'1')");
		try (WireClient client = WireClient.login("voucher_a-ticket")) {
			client.send(129, "VT-1");
			client.receive(212);
			// Starting balance 10 plus the voucher's 25.
			assertEquals("35", queryValue("SELECT credits FROM users WHERE id=?", userId));
			assertEquals("1", queryValue("SELECT COUNT(*) FROM items WHERE owner_id=? AND definition_id=1", userId));
			client.send(129, "VT-1");
			client.receive(213);
			client.send(129, "no-such-code");
			client.receive(213);
		}
	}
}

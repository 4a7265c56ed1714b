package dorrobex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.obrarix.TestServer;
import org.obrarix.WireClient;

/**
 * Redeeming voucher codes.
 */
public class VoucherTest {

	@Test
	public void voucherGivesOnceAndWrongCodeFails() throws Exception {
		int userId = TestServer.createUser("voucher_a", 1, 10);
		TestServer.sql("INSERT INTO vouchers(code,credits,items) VALUES ('VT-1',25,'1')");
		try (WireClient client = WireClient.login("voucher_a-ticket")) {
			client.send(129, "VT-1");
			client.receive(212);
			assertEquals("35", TestServer.queryValue("SELECT credits FROM users WHERE id=?", userId));
			assertEquals("1", TestServer.queryValue("SELECT COUNT(*) FROM items WHERE owner_id=? AND definition_id=1", userId));
			client.send(129, "VT-1");
			client.receive(213);
			client.send(129, "no-such-code");
			client.receive(213);
		}
	}
}

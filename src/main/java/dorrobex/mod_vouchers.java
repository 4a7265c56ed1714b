/*
 * Module that adds voucher redemption: onLoad binds message id 129 to a RedeemVoucherHandler,
 * onUnload drops that binding, and getVoucher reads the row for a code from the vouchers table
 * through the global database.
 */
package dorrobex;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.Version;
import org.obrarix.sessions.SessionMsgRegistry;
import org.obrarix.storage.DatabaseResult;

public final class mod_vouchers extends Module {

	public mod_vouchers() {
		super(
			new Version(1, 0, 0),
			"Enables support for in-game content voucher codes and redeeming.",
			"Alex 'Quill'",
			"http://modules.example/dorrobex/"
		);
	}

	@Override
	public boolean onLoad() {
		// register redeem voucher handler
		SessionMsgRegistry.register(129, new RedeemVoucherHandler());

		return true;
	}

	@Override
	public void onUnload() {
		// unregister redeem voucher handler
		SessionMsgRegistry.unregister(129);
	}

	public static ContentVoucher getVoucher(String code) {
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM vouchers WHERE code=?", code);
		// Yields null when no row matches; release comes only after parse, so the row is still
		// readable while it is parsed.
		ContentVoucher voucher = result.row() ? ContentVoucher.parse(result) : null;
		result.release();
		return voucher;
	}

}

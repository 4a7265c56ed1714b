package dorrobex;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.storage.DatabaseResult;

/**
 * A voucher code from the vouchers table: the credits it gives and the item definitions it gives
 * one item of each.
 */
public final class ContentVoucher {

	public String code;
	public int credits;
	public List<Integer> itemDefinitionIds = new ArrayList<Integer>();

	public static ContentVoucher parse(DatabaseResult row) {
		ContentVoucher voucher = new ContentVoucher();
		voucher.code = row.getString("code");
		voucher.credits = row.getInt("credits");
		for (String id : row.getString("items").split(",")) {
			if (id.trim().length() > 0) {
				voucher.itemDefinitionIds.add(Integer.parseInt(id.trim()));
			}
		}
		return voucher;
	}

}

package dorrobex;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.storage.DatabaseResult;

/** A voucher from the vouchers table: its credits and one item of each listed definition. */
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

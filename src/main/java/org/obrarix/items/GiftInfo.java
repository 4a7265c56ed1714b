package org.obrarix.items;

import org.obrarix.storage.DatabaseResult;

/** What a present box holds: the product bought and its custom data. */
public final class GiftInfo {

	public int itemId;
	public int productId;
	public String customData;

	public static GiftInfo parse(DatabaseResult row) {
		GiftInfo info = new GiftInfo();
		info.itemId = row.getInt("item_id");
		info.productId = row.getInt("product_id");
		info.customData = row.getString("customdata");
		return info;
	}
}

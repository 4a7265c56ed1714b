/*
 * Builds a catalog product from a database row: parse reads the page id, the item definition id
 * and both prices, and leaves the page and itemDefinition references null.
 */
package org.obrarix.catalog;

import org.obrarix.items.ItemDefinition;
import org.obrarix.storage.DatabaseResult;

/** A catalog product: an item definition priced in credits and pixels. */
public final class CatalogProduct {

	public int id;
	public String name;
	public int pageId;
	public CatalogPage page;
	public int itemDefinitionId;
	public ItemDefinition itemDefinition;
	public int credits;
	public int pixels;

	public static CatalogProduct parse(DatabaseResult row) {
		CatalogProduct product = new CatalogProduct();
		product.id = row.getInt("id");
		product.name = row.getString("name");
		product.pageId = row.getInt("page_id");
		// Read from the definition_id column.
		product.itemDefinitionId = row.getInt("definition_id");
		product.credits = row.getInt("credits");
		product.pixels = row.getInt("pixels");
		return product;
	}
}

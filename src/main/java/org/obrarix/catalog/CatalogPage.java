/*
 * Builds a catalog page from a database row; parse fills the scalar columns only, while the child
 * page and product lists start empty and are not touched by parse.
 */
package org.obrarix.catalog;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.storage.DatabaseResult;

/** A catalog page, with its child pages and its products. */
public final class CatalogPage {

	public int id;
	public int parentId;
	public String name;
	public int iconColor;
	public int iconImage;
	public String layout;
	public String headline;
	public String teaser;
	public String text;
	public boolean isVisible;
	public int minAccessLevel;
	/**
	 * Both lists are created with each page, so a page with no children or products has empty
	 * lists rather than null.
	 */
	public List<CatalogPage> pages = new ArrayList<CatalogPage>();
	public List<CatalogProduct> products = new ArrayList<CatalogProduct>();

	public static CatalogPage parse(DatabaseResult row) {
		CatalogPage page = new CatalogPage();
		page.id = row.getInt("id");
		page.parentId = row.getInt("parent_id");
		page.name = row.getString("name");
		page.iconColor = row.getInt("icon_color");
		page.iconImage = row.getInt("icon_image");
		page.layout = row.getString("layout");
		page.headline = row.getString("headline");
		page.teaser = row.getString("teaser");
		page.text = row.getString("text");
		page.isVisible = row.getBoolean("visible");
		page.minAccessLevel = row.getInt("min_access_level");
		return page;
	}
}

package org.obrarix.catalog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.items.Item;
import org.obrarix.items.ItemDefinition;
import org.obrarix.items.ItemManager;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.users.User;
import org.obrarix.util.SecurityUtil;

/**
 * The Catalog manager.
 */

public class Catalog {

	// constants
	private final static DateTimeFormatter PRIZETROPHY_DATEFORMAT = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	/**
	 * Sentinel returned by handlePrePurchase for unusable custom data. A null return instead means
	 * the product needs no custom data.
	 */
	private final static String ERROR_CUSTOMDATA = Character.toString((char)1);

	// lists
	private Object lock = new Object();
	private Map<Integer, CatalogPage> pages = new HashMap<Integer, CatalogPage>();
	private Map<Integer, CatalogProduct> products = new HashMap<Integer, CatalogProduct>();

	// single class instance
	private static Catalog instance;

	/**
	 * Private constructor for singleton pattern
	 */
	private Catalog() {}

	/**
	 * Reloads the catalog definitions from the database.
	 */
	public void reload() {
		// The whole rebuild holds the lock, so getVisibleIndexPagesForAccessLevel never sees
		// half-loaded pages.
		synchronized(this.lock) {
			this.pages.clear();
			this.products.clear();

			DatabaseResult result;

			// load pages
			result =  ObraRix.getInstance().getDb().query("SELECT * FROM catalog_pages ORDER BY ordernum ASC");

			CatalogPage page;
			// Disabled pages are skipped. Their children and products then fall into the
			// missing-page warnings below.
			while(result.row()) {
				// only add enabled pages
				if(result.getBoolean("enabled")) {
					page = CatalogPage.parse(result);
					this.pages.put(page.id, page);
				}
			}

			result.release();

			// apply parents
			for(CatalogPage tmpPage : this.pages.values()) {
				// Only parentId > 0 attaches to a parent, while the index lists only parentId ==
				// -1. A page with parentId 0 therefore appears in neither.
				if(tmpPage.parentId > 0) {
					CatalogPage parent = this.pages.get(tmpPage.parentId);

					if(parent == null) {
						Logger.getInstance().warning("Catalog", String.format("Page #%d is a child of page #%d, which is missing. Page not attached to parent.", tmpPage.id, tmpPage.parentId));
						continue;
					}

					// Children are added in HashMap iteration order, not by ordernum.
					parent.pages.add(tmpPage);
				}
			}

			// load products
			result =  ObraRix.getInstance().getDb().query("SELECT * FROM catalog_products ORDER BY ordernum");

			CatalogProduct product;
			while(result.row()) {
				// parse product
				product = CatalogProduct.parse(result);

				// find matching item definition
				product.itemDefinition = ItemManager.getInstance().getDefinition(product.itemDefinitionId);

				// Products without a definition are dropped. The warning is logged only for ids
				// above 0, so an id of 0 is skipped silently.
				if(product.itemDefinition == null) {
					if(product.itemDefinitionId > 0)
						Logger.getInstance().warning(
							"Catalog",
							String.format(
								"Product #%d ('%s') refers to the missing item definition #%d. Product ignored.",
								product.id,
								product.name,
								product.itemDefinitionId
							)
						);

					continue;
				}

				// is assigned to a page?
				if(product.pageId > 0) {
					page = this.pages.get(product.pageId);

					// A product with a missing page is still stored below and can be looked up by
					// id.
					if(page == null) {
						Logger.getInstance().warning(
							"Catalog",
							String.format(
								"Product #%d ('%s') is supposed to appear at page #%d, which is missing. Product not attached to page.",
								product.id,
								product.name,
								product.pageId
							)
						);
					} else {
						product.page = page;
						// Products reach each page in ordernum order because the query sorts them.
						page.products.add(product);
					}
				}

				this.products.put(product.id, product);
			}

			result.release();

			Logger.getInstance().info("RoomMgr", String.format("Reloaded %d pages and %d products.", this.pages(), this.products()));
		}
	}

	/**
	 * Gets the page with the specified id or null.
	 */
	public CatalogPage getPage(int pageId) {
		return this.pages.get(pageId);
	}

	/**
	 * Gets all visible and indexable pages from the user's access level.
	 */
	public List<CatalogPage> getVisibleIndexPagesForAccessLevel(int accessLevel) {
		List<CatalogPage> visible = new ArrayList<CatalogPage>();

		synchronized(this.lock) {
			for(CatalogPage page : this.pages.values())
				if(page.isVisible && page.parentId == -1 && page.minAccessLevel <= accessLevel)
					visible.add(page);
		}

		return visible;
	}

	/**
	 * @return the amount of pages
	 */
	public int pages() {
		return this.pages.size();
	}

	/**
	 * Gets the product with the specified id or null.
	 */
	public CatalogProduct getProduct(int productId) {
		return this.products.get(productId);
	}

	/**
	 * @return the amount of products
	 */
	public int products() {
		return this.products.size();
	}

	/**
	 * Returns false only on rejected custom data, when no present box definition exists, or when
	 * storing fails. An offline receiver still gets true, and the stored items stay in place.
	 */
	public boolean purchase(CatalogProduct product, String customData, final User user, int receiverId, boolean asGift, String giftNote) {
		customData = this.handlePrePurchase(user, product, customData);
		if(customData != null && customData.equals(ERROR_CUSTOMDATA)) {
			Logger.getInstance().warning("Catalog", String.format("Purchase of product #%d by user #%d failed, bad customdata.", product.id, user.id));
			return false;
		}

		Item item;
		if(!asGift) {
			item = product.itemDefinition.newInstance();
			item.customData = customData;
		} else {
			ItemDefinition presentBoxDef = ItemManager.getInstance().getRandomPresentBoxDefinition();
			if(presentBoxDef == null)
				return false;

			item = presentBoxDef.newInstance();
			// The gift note is stored with a "!" prefix in the box's custom data.
			item.customData = "!" + giftNote;
		}
		item.ownerId = receiverId;

		if(!ItemManager.getInstance().storeItem(item))
			return false;

		// all items that need to be added to inventory
		List<Item> items = new ArrayList<Item>(1);
		items.add(item);

		// A gift stores only the box. The product id and custom data are kept in the gift info.
		if(asGift)
			ItemManager.getInstance().createGiftInfo(item.id, product.id, customData);
		else
			this.handlePostPurchase(item, customData, items);

		// send to user
		Session receiver = SessionManager.getInstance().getSessionByUserId(receiverId);

		// Inventory is updated only for a receiver who is online.
		if(receiver != null) {
			for(Item tmpItem : items)
				receiver.getItemInventory().addItem(tmpItem, false);

			receiver.send(new ServerMessage(EServerMessage.InventoryUpdate));			
			if(asGift)
				receiver.sendNotif("You have received a gift!");
			return true;
		}

		return true;
	}

	private String handlePrePurchase(User user, CatalogProduct product, String customData) {
		// 'V' data must parse as a number and is normalised, so "5" becomes "5.0". Trophy data
		// becomes tab-separated username, dd-MM-yyyy date and filtered text.
		if(product.itemDefinition.is('V')) {
			try {
				// parse and format as float
				return Double.toString(Double.parseDouble(customData));
			} catch(Exception ex) {
				return Catalog.ERROR_CUSTOMDATA;
			}
		} else if(product.itemDefinition.sprite.startsWith("prizetrophy") || product.itemDefinition.is('Y')) {
			// store username, date and text
			return user.username + '\t' + PRIZETROPHY_DATEFORMAT.format(LocalDate.now()) + '\t' + SecurityUtil.filterStr(customData, false);
		}	

		return null;
	}

	public void handlePostPurchase(Item item, String customData, final List<Item> extraItems) {
		// The first teleporter is already stored, so its id exists. The second is stored before
		// the first links to it, giving each the other's id.
		if(item.definition.sprite.startsWith("door") || item.is('W')) {
			// create instant linked teleporter #2
			Item tele2 = item.definition.newInstance();
			tele2.ownerId = item.ownerId;
			tele2.customData = Integer.toString(item.id);
			ItemManager.getInstance().storeItem(tele2);

			// set tele1 link data
			item.customData = Integer.toString(tele2.id);
			item.update();

			extraItems.add(tele2);
		} else if(item.is('J')) {
			// The 'J' custom data is written as "20" and saved to the database.
			item.customData = "20";
			item.update();
		} else if(item.is('K')) {
		}
	}

	/**
	 * @return the instance of the Catalog
	 */
	public final static Catalog getInstance() {
		return instance;
	}

	/**
	 * Creates a new instance of a Catalog and assigns it to a static variable.
	 */
	public static void createInstance() {
		// Replaces any earlier instance. The new catalog is empty until reload() is called.
		instance = new Catalog();
	}

}

/*
 * Buys a catalog product for the user's own inventory; getProduct and purchase are shared with the
 * gift path, which passes another receiver. purchase checks and debits the balance under the
 * User's lock, lets the catalog deliver, then reports the outcome and the balances.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.users.User;

/** Buys a product (page id, product id, custom data) for the user's own inventory. */
public class PurchaseProductHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		request.readInt(); // page id
		CatalogProduct product = getProduct(session, request.readInt());
		if (product != null) {
			purchase(session, response, product, request.readStr(), session.getUser().id, false, null);
		}
	}

	/** @return the product, or null when missing or above the user's access level */
	static CatalogProduct getProduct(Session session, int productId) {
		CatalogProduct product = Catalog.getInstance().getProduct(productId);
		// A product without a page counts as missing; example: a page level of 2 against a user
		// level of 1 gives null.
		if (product == null || product.page == null || product.page.minAccessLevel > session.getUser().role.accessLevel) {
			return null;
		}
		return product;
	}

	/** Takes the price only when the catalog's purchase succeeded. */
	static void purchase(Session session, ServerMessage response, CatalogProduct product, String customData, int receiverId, boolean asGift, String giftNote) {
		User user = session.getUser();
		// Locking the User keeps the check, the catalog purchase and the debit together against
		// other purchases that lock the same User.
		synchronized (user) {
			if (user.credits < product.credits || user.pixels < product.pixels) {
				response.init(EServerMessage.NotEnoughBalance);
				// Each flag tells which currency falls short: 10 credits against a price of 12
				// sends true, then false if pixels suffice.
				response.appendBool(user.credits < product.credits);
				response.appendBool(user.pixels < product.pixels);
				session.send(response);
				return;
			}
			if (!Catalog.getInstance().purchase(product, customData, user, receiverId, asGift, giftNote)) {
				session.send(new ServerMessage(EServerMessage.PurchaseError));
				return;
			}
			// Balances change only after the catalog reported success.
			user.credits -= product.credits;
			user.pixels -= product.pixels;
			user.saveCreditsAndPixels();
		}
		response.init(EServerMessage.PurchaseOK);
		response.appendInt(product.id);
		response.appendStr(product.name);
		response.appendInt(product.credits);
		response.appendInt(product.pixels);
		session.send(response);
		session.sendCreditBalance();
		if (product.pixels > 0) {
			session.sendPixelBalance();
		}
	}
}

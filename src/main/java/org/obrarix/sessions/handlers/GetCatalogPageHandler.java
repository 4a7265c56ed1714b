/*
 * Looks up the requested catalog page. If it exists and its minimum access level does not exceed
 * the user's role level, the handler sends the page's id, layout, headline, teaser and text, then
 * its products. A missing or restricted page gets no reply.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogPage;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends a catalog page (id) with texts and products, if the user's access level may see it. */
public class GetCatalogPageHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		CatalogPage page = Catalog.getInstance().getPage(request.readInt());
		if (page == null || page.minAccessLevel > session.getUser().role.accessLevel) {
			return;
		}
		response.init(EServerMessage.CatalogPage);
		response.appendInt(page.id);
		response.appendStr(page.layout);
		response.appendStr(page.headline);
		response.appendStr(page.teaser);
		response.appendStr(page.text);
		// Each product then takes seven fields: id, name, credits, pixels, type letter, definition
		// id and sprite.
		response.appendInt(page.products.size());
		for (CatalogProduct product : page.products) {
			response.appendInt(product.id);
			response.appendStr(product.name);
			response.appendInt(product.credits);
			response.appendInt(product.pixels);
			// The letter is lowercase here, "i" for definitions flagged 'I' and "s" otherwise,
			// while the inventory list sends uppercase letters for the same flag.
			response.appendStr(product.itemDefinition.is('I') ? "i" : "s");
			response.appendInt(product.itemDefinition.id);
			response.appendStr(product.itemDefinition.sprite);
		}
		session.send(response);
	}
}

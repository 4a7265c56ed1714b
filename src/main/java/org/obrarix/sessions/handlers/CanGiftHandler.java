package org.obrarix.sessions.handlers;

import org.obrarix.catalog.CatalogProduct;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Tells whether a product (product id) can be a present: reply 622, the product id and a bool. */
public class CanGiftHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		CatalogProduct product = PurchaseProductHandler.getProduct(session, request.readInt());
		response.init(622);
		response.appendInt(product != null ? product.id : 0);
		response.appendBool(product != null && canGift(product));
		session.send(response);
	}

	/** Items that can't be traded can't be given either. */
	static boolean canGift(CatalogProduct product) {
		return !product.itemDefinition.is('T');
	}
}

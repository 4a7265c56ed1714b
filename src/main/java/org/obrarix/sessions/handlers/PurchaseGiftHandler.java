package org.obrarix.sessions.handlers;

import org.obrarix.ObraRix;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.util.SecurityUtil;

/**
 * Buys a product as a present for another user (page id, product id, custom data, receiver's
 * name, gift note); the receiver gets a present box that holds it.
 */
public class PurchaseGiftHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		request.readInt(); // page id
		CatalogProduct product = PurchaseProductHandler.getProduct(session, request.readInt());
		String customData = request.readStr();
		String receiverName = request.readStr();
		String giftNote = SecurityUtil.filterStr(request.readStr());
		if (product == null) {
			return;
		}
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT id FROM users WHERE username=?", receiverName);
		int receiverId = result.row() ? result.getInt("id") : 0;
		result.release();
		if (receiverId == 0 || !CanGiftHandler.canGift(product)) {
			response.init(EServerMessage.PurchaseGiftError);
			response.appendStr(receiverName);
			session.send(response);
			return;
		}
		PurchaseProductHandler.purchase(session, response, product, customData, receiverId, true, giftNote);
	}
}

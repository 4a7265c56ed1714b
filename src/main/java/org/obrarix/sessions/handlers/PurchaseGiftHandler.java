/*
 * Buys a product as a present for another user, named by username, by handing it to
 * PurchaseProductHandler.purchase with the gift flag and a filtered note.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.catalog.CatalogProduct;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.util.SecurityUtil;

/** Buys a present (page id, product id, data, receiver name, note): a box for the receiver. */
public class PurchaseGiftHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		request.readInt(); // page id
		CatalogProduct product = PurchaseProductHandler.getProduct(session, request.readInt());
		String customData = request.readStr();
		String receiverName = request.readStr();
		// Every field is read before any check, so the message is consumed in order whatever the
		// outcome.
		String giftNote = SecurityUtil.filterStr(request.readStr());
		if (product == null) {
			return;
		}
		// The id is aliased n because queryInt reads column n; an unknown username gives 0 and,
		// like a product canGift rejects, answers PurchaseGiftError with the name.
		int receiverId = RoomAdmin.queryInt("SELECT id AS n FROM users WHERE username=?", receiverName);
		if (receiverId == 0 || !CanGiftHandler.canGift(product)) {
			response.init(EServerMessage.PurchaseGiftError);
			response.appendStr(receiverName);
			session.send(response);
			return;
		}
		PurchaseProductHandler.purchase(session, response, product, customData, receiverId, true, giftNote);
	}
}

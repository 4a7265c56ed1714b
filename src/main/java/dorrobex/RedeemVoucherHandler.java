/*
 * Redeems a voucher code. Under a class-wide lock it fetches the voucher through mod_vouchers and
 * deletes its row. Outside the lock it stores one new item per known definition id, adds and saves
 * any credits, and replies VoucherRedeemOk with an item name. An unknown code gets
 * VoucherRedeemError with "1".
 */
package dorrobex;

import org.obrarix.ObraRix;
import org.obrarix.items.Item;
import org.obrarix.items.ItemDefinition;
import org.obrarix.items.ItemManager;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Redeems a voucher code once: gives its credits and items and deletes the voucher. */
public class RedeemVoucherHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		String code = request.readStr().trim();
		ContentVoucher voucher;

		// one redemption at a time, so two users can't both take the same code
		synchronized (RedeemVoucherHandler.class) {
			voucher = mod_vouchers.getVoucher(code);
			if (voucher == null) {
				response.init(EServerMessage.VoucherRedeemError);
				response.appendStr("1");
				session.send(response);
				return;
			}
			// The delete has to stay inside the lock, after the lookup; outside it, two requests
			// could both fetch the row before either deleted it.
			ObraRix.getInstance().getDb().execute("DELETE FROM vouchers WHERE code=?", voucher.code);
		}

		// Ends as the name of the last item stored: with definitions 5 and 9 both stored, the
		// reply names 9's, and a credits-only voucher replies with an empty name.
		String productName = "";
		for (int definitionId : voucher.itemDefinitionIds) {
			ItemDefinition definition = ItemManager.getInstance().getDefinition(definitionId);
			if (definition == null) {
				continue;
			}
			Item item = definition.newInstance();
			item.ownerId = session.getUser().id;
			if (ItemManager.getInstance().storeItem(item)) {
				session.getItemInventory().addItem(item, false);
				productName = definition.name;
			}
		}
		if (voucher.itemDefinitionIds.size() > 0) {
			session.send(new ServerMessage(EServerMessage.InventoryUpdate));
		}

		if (voucher.credits > 0) {
			session.getUser().credits += voucher.credits;
			session.getUser().saveCreditsAndPixels();
			session.sendCreditBalance();
		}

		response.init(EServerMessage.VoucherRedeemOk);
		response.appendStr(productName);
		session.send(response);
	}

}

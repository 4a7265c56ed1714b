package org.obrarix.sessions.handlers;

import java.util.List;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogPage;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * Sends the catalog's page tree that the user's access level may see.
 */
public class GetCatalogIndexHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int accessLevel = session.getUser().role.accessLevel;
		List<CatalogPage> pages = Catalog.getInstance().getVisibleIndexPagesForAccessLevel(accessLevel);
		response.init(EServerMessage.CatalogIndex);
		// the root node
		response.appendBool(true);
		response.appendInt(0);
		response.appendInt(0);
		response.appendInt(-1);
		response.appendStr("");
		response.appendInt(pages.size());
		for (CatalogPage page : pages) {
			appendPage(response, page, accessLevel);
		}
		session.send(response);
	}

	/**
	 * Each node: visible, icon color, icon image, id, name, child count, then the children.
	 */
	private static void appendPage(ServerMessage response, CatalogPage page, int accessLevel) {
		response.appendBool(page.isVisible);
		response.appendInt(page.iconColor);
		response.appendInt(page.iconImage);
		response.appendInt(page.id);
		response.appendStr(page.name);
		int children = 0;
		for (CatalogPage child : page.pages) {
			if (child.isVisible && child.minAccessLevel <= accessLevel) {
				children++;
			}
		}
		response.appendInt(children);
		for (CatalogPage child : page.pages) {
			if (child.isVisible && child.minAccessLevel <= accessLevel) {
				appendPage(response, child, accessLevel);
			}
		}
	}
}

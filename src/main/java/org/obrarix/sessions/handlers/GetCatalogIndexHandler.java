package org.obrarix.sessions.handlers;

import java.util.List;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogPage;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the catalog's page tree that the user's access level may see. */
public class GetCatalogIndexHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		int accessLevel = session.getUser().role.accessLevel;
		response.init(EServerMessage.CatalogIndex);
		// the root node
		response.appendBool(true);
		response.appendInt(0);
		response.appendInt(0);
		response.appendInt(-1);
		response.appendStr("");
		appendPages(response, Catalog.getInstance().getVisibleIndexPagesForAccessLevel(accessLevel), accessLevel);
		session.send(response);
	}

	/** The count of visible pages, then each: visible, icon color, icon image, id, name, its children. */
	private static void appendPages(ServerMessage response, List<CatalogPage> pages, int accessLevel) {
		List<CatalogPage> visible = pages.stream().filter(page -> page.isVisible && page.minAccessLevel <= accessLevel).toList();
		response.appendInt(visible.size());
		for (CatalogPage page : visible) {
			response.appendBool(page.isVisible);
			response.appendInt(page.iconColor);
			response.appendInt(page.iconImage);
			response.appendInt(page.id);
			response.appendStr(page.name);
			appendPages(response, page.pages, accessLevel);
		}
	}
}

/*
 * Sends two maps for the session's room: the model's client heightmap unchanged, then a floor map
 * built row by row from the live room map. A session outside a room gets neither.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomModel;
import org.obrarix.sessions.EServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;

/** Sends the heightmap of the room being entered, and the heights with furniture stacked. */
public class GetHeightMapHandler implements SessionMessageHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = session.getRoomInstance();
		if (room == null) {
			return;
		}
		RoomModel model = room.getModel();
		response.init(EServerMessage.HeightMap);
		response.append(model.getClientHeightmap());
		session.send(response);
		StringBuilder floor = new StringBuilder();
		for (int y = 0; y < model.length; y++) {
			for (int x = 0; x < model.width; x++) {
				// One character per cell: 'x' where there is no tile, the door height on the door
				// tile, else the stack height truncated and capped at 9, so 12.5 becomes 9 and 3.7
				// becomes 3.
				if (!model.isTile(x, y)) {
					floor.append('x');
				} else if (x == model.doorX && y == model.doorY) {
					floor.append((int) model.doorZ);
				} else {
					floor.append(Math.min(9, (int) room.getMap().getStackHeight(x, y)));
				}
			}
			floor.append('\r');
		}
		response.init(EServerMessage.FloorHeightMap);
		response.append(floor);
		session.send(response);
	}
}

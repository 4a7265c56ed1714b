package jalvefen;

import java.util.concurrent.ThreadLocalRandom;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

/**
 * A vending machine. A user in front of it who triggers it turns to it and gets one of the
 * drinks that its definition's classdata lists (comma-separated carry item ids) to carry.
 */
public class VendingMachineItem extends Item {
	
	@Override
	public void onTrigger(Session session, int newState) {
		RoomUser user = session.getRoomUser();
		if (user == null || !user.at(this.getTileInFront()) || this.definition.data == null) {
			return;
		}
		String[] drinks = this.definition.data.split(",");
		user.lookTo(this.x, this.y, false);
		user.carryItem(Integer.parseInt(drinks[ThreadLocalRandom.current().nextInt(drinks.length)].trim()));
	}
}

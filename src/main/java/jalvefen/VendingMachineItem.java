package jalvefen;

import java.util.concurrent.ThreadLocalRandom;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

/** A vending machine: gives one of the carry item ids its definition's data lists. */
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

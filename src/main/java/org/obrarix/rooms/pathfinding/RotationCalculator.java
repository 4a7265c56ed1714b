package org.obrarix.rooms.pathfinding;

/**
 * Directions in a room: 0 is north (y-1), 2 east (x+1), 4 south (y+1), 6 west (x-1), the odd
 * numbers between them.
 */
public final class RotationCalculator {

	private RotationCalculator() { }

	/**
	 * @return the direction from (x1, y1) to look at (x2, y2)
	 */
	public static byte calculateHumanDirection(int x1, int y1, int x2, int y2) {
		int dx = Integer.signum(x2 - x1);
		int dy = Integer.signum(y2 - y1);
		if (dx == 0) {
			return (byte) (dy < 0 ? 0 : 4);
		}
		if (dx > 0) {
			return (byte) (dy < 0 ? 1 : (dy == 0 ? 2 : 3));
		}
		return (byte) (dy > 0 ? 5 : (dy == 0 ? 6 : 7));
	}
}

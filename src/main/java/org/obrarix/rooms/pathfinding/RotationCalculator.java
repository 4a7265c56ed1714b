/*
 * Turns a step into one of eight facing directions. Only the signs of the differences count.
 */
package org.obrarix.rooms.pathfinding;

/** Directions: 0 north (y-1), 2 east, 4 south, 6 west, odd ones between. */
public final class RotationCalculator {

	private RotationCalculator() { }

	/**
	 * For example, (0,0) to (3,-5) gives signs (1,-1) and direction 1; equal points give 4.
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

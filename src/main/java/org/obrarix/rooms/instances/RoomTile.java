/*
 * Holds an immutable tile coordinate that compares by value. Its hash, x*1000+y, is unique while y
 * stays below 1000.
 */
package org.obrarix.rooms.instances;

/** A tile position in a room. */
public final class RoomTile {

	public final int x;
	public final int y;

	public RoomTile(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof RoomTile) && ((RoomTile) o).x == this.x && ((RoomTile) o).y == this.y;
	}

	@Override
	public int hashCode() {
		return this.x * 1000 + this.y;
	}

	@Override
	public String toString() {
		return "(" + this.x + "," + this.y + ")";
	}
}

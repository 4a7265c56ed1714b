package org.obrarix.rooms.pathfinding;

/** A step of a path, and the search state of its tile. */
public final class PathfinderNode {

	public final int x;
	public final int y;
	int cost;
	int estimate;
	PathfinderNode parent;

	public PathfinderNode(int x, int y) {
		this.x = x;
		this.y = y;
	}
}

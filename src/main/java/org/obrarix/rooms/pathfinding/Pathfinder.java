/*
 * Finds a walking route with A*: straight steps cost 10 and diagonal steps 14, and the estimate is
 * 10 times the larger axis distance. It returns the steps after the start up to the goal. The list
 * is empty when the goal cannot be stood on, the goal is unreachable, or the search grows to
 * MAX_NODES tiles.
 */
package org.obrarix.rooms.pathfinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.obrarix.rooms.instances.RoomMap;

/** Finds walking paths on a room map (A*, eight directions, no cutting past blocked corners). */
public final class Pathfinder {

	/**
	 * Once this many tiles have been seen, the search gives up and returns an empty path.
	 */
	private static final int MAX_NODES = 4096;

	private Pathfinder() { }

	public static List<PathfinderNode> findPath(RoomMap map, int startX, int startY, int goalX, int goalY) {
		// Checked first so that an unusable goal costs no search.
		if (!map.canStepOn(goalX, goalY, true)) {
			return new ArrayList<PathfinderNode>();
		}
		PriorityQueue<PathfinderNode> open = new PriorityQueue<PathfinderNode>(
				(a, b) -> Integer.compare(a.cost + a.estimate, b.cost + b.estimate));
		Map<Integer, PathfinderNode> seen = new HashMap<Integer, PathfinderNode>();
		PathfinderNode start = new PathfinderNode(startX, startY);
		open.add(start);
		seen.put(key(startX, startY), start);
		while (!open.isEmpty() && seen.size() < MAX_NODES) {
			PathfinderNode node = open.poll();
			if (node.x == goalX && node.y == goalY) {
				LinkedList<PathfinderNode> path = new LinkedList<PathfinderNode>();
				// The start has no parent and is left out, so a walk from the goal to itself gives
				// an empty path.
				for (PathfinderNode n = node; n.parent != null; n = n.parent) {
					path.addFirst(n);
				}
				return path;
			}
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					int x = node.x + dx;
					int y = node.y + dy;
					boolean isGoal = (x == goalX && y == goalY);
					if ((dx == 0 && dy == 0) || !map.canStepOn(x, y, isGoal) || !map.canStepBetween(node.x, node.y, x, y)) {
						continue;
					}
					// A diagonal step needs both orthogonal neighbours to be standable, which
					// stops a walk from cutting past a blocked corner.
					if (dx != 0 && dy != 0 && (!map.canStepOn(node.x + dx, node.y, false) || !map.canStepOn(node.x, node.y + dy, false))) {
						continue;
					}
					int cost = node.cost + ((dx != 0 && dy != 0) ? 14 : 10);
					PathfinderNode next = seen.get(key(x, y));
					if (next == null) {
						next = new PathfinderNode(x, y);
						// From (0,0) to the goal (3,1) this gives 30.
						next.estimate = 10 * Math.max(Math.abs(goalX - x), Math.abs(goalY - y));
						seen.put(key(x, y), next);
					} else if (next.cost <= cost) {
						continue;
					} else {
						// PriorityQueue does not reorder on a cost change, so the node is taken
						// out and put back with its lower cost.
						open.remove(next);
					}
					next.cost = cost;
					next.parent = node;
					open.add(next);
				}
			}
		}
		return new ArrayList<PathfinderNode>();
	}

	private static int key(int x, int y) {
		// Unique for y from 0 to 9999.
		return x * 10000 + y;
	}
}

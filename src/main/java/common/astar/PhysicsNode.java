/*
 * A waypoint in the map graph: its search position, the two segments meeting at it, and the
 * waypoints it reaches in a straight line, with neighbors mapping each node to itself.
 */
package common.astar;

import common.astar.utils.Vector2Df;

import java.util.HashMap;
import java.util.Map;

public class PhysicsNode
{
	public Vector2Df mapPos = new Vector2Df();
	public PhysicsSegment startSegment;
	public PhysicsSegment endSegment;
	/** 各个方向 附近可到达对应的点 */
	public Map<PhysicsNode, PhysicsNode> neighbors = new HashMap<PhysicsNode, PhysicsNode>();

	/** 是否为临近点 */
	boolean isNeighbor(PhysicsNode node)
	{
		if (neighbors.get(node) != null)
		{
			return true;
		}

		return false;
	}
}

/*
 * Builds a wall segment between two map points: init stores the line, fetches or creates the
 * shared endpoint nodes in the map data's node table and links each back to this segment, then
 * derives a unit tangent and a perpendicular normal whose side depends on the winding type.
 */
package common.astar;

import common.astar.utils.Line2Df;
import common.astar.utils.Vector2Df;

public class PhysicsSegment {
	public static enum CollisionType {CounterClockwise, Clockwise};

	public Line2Df line;
	public PhysicsNode startNode;
	public PhysicsNode endNode;
	public Vector2Df normal = new Vector2Df();
	public Vector2Df tangent = new Vector2Df();

	public PhysicsSegment() { }

	public void init(Vector2Df start, Vector2Df end, PhysicsManager.MapData md, CollisionType type) {
		this.line = new Line2Df(start, end);
		// A node keeps one segment starting and one ending there; a later init on the same node
		// overwrites that link.
		this.startNode = getNode(md, start);
		this.startNode.startSegment = this;
		this.endNode = getNode(md, end);
		this.endNode.endSegment = this;

		// A zero-length segment makes normalize divide by zero, giving non-finite components.
		this.tangent = Vector2Df.sub(new Vector2Df(end.x, end.y), new Vector2Df(start.x, start.y));
		// Normalize the tangent
		this.tangent.normalize();

		// Both cases turn the tangent 90 degrees: tangent (1,0) gives (0,-1) for CounterClockwise
		// and (0,1) for Clockwise.
		switch (type) {
		case CounterClockwise:
			this.normal.x = tangent.y;
			// A zero component is copied instead of negated, so +0 does not become -0.
			if (tangent.x != 0) {
				this.normal.y = -tangent.x;
			} else {
				this.normal.y = tangent.x;
			}
			break;
		case Clockwise:
			this.normal.y = tangent.x;
			if (tangent.y != 0) {
				this.normal.x = -tangent.y;
			} else {
				this.normal.x = tangent.y;
			}
			break;
		}
	}

	/**
	 * Returns the node stored under pos, creating and registering one with that position on first
	 * use.
	 */
	private PhysicsNode getNode(PhysicsManager.MapData md, Vector2Df pos) {
		PhysicsNode node = md.nodes.get(pos);

		if (node == null) {
			node = new PhysicsNode();
			node.mapPos = pos;
			md.nodes.put(pos, node);
		}

		return node;
	}
}

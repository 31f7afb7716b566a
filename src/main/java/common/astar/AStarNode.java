/*
 * One A* entry wrapping a waypoint: cost G, estimate H, F = G + H, and back-link parent.
 */
package common.astar;

/**
 * A*寻路节点
 */
public class AStarNode
{
	public float G;
	public float H;
	public float F;
	public AStarNode parent;
	public PhysicsNode node;

	public void setNode(PhysicsNode node, float G, float H)
	{
		this.G = G;
		this.H = H;
		this.F = G + H;
		this.node = node;
	}
}

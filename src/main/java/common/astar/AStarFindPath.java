/*
 * Finds a walking route between two map points over a precomputed waypoint graph, then samples
 * routes at fixed travel distances. searchRoad runs A* only while the straight line from the
 * current waypoint to the goal still hits a map segment. It seeds its open list with every
 * waypoint visible from the start. pushOpenList and the inline pop keep that list as a binary
 * min-heap on F, and openMap and closeMap index nodes by waypoint position. A finished route can
 * be passed to getIntervalRoadNodes, which cuts the polyline into steps of vel times interval.
 */
package common.astar;

import common.astar.utils.Line2Df;
import common.astar.utils.MathOper;
import common.astar.utils.Vector2Df;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mmo.utils.Location;

public class AStarFindPath
{
	/**
	 * 查找路径
	 * 
	 * @param mapId 地图ID
	 */
	public static ArrayList<Vector2Df> searchRoad(int mapId, ArrayList<Vector2Df> roadNodes, Vector2Df start, Vector2Df end)
	{
		// Looks the map up in PhysicsManager.maps, so PhysicsManager.init must already have loaded
		// that id.
		return searchRoad(PhysicsManager.maps.get(mapId), roadNodes, start, end);
	}

	/** 查找路径 */
	public static ArrayList<Vector2Df> searchRoad(PhysicsManager.MapData mapData, ArrayList<Vector2Df> roadNodes, Vector2Df start, Vector2Df end)
	{
		// openList is a min-heap on F stored in an array, where the children of index k sit at
		// 2k+1 and 2k+2. openMap mirrors it by position, so a neighbour that is already queued is
		// found without scanning.
		ArrayList<AStarNode> openList = new ArrayList<AStarNode>();
		HashMap<Vector2Df, AStarNode> openMap = new HashMap<Vector2Df, AStarNode>();
		ArrayList<AStarNode> closeList = new ArrayList<AStarNode>();
		HashMap<Vector2Df, AStarNode> closeMap = new HashMap<Vector2Df, AStarNode>();
		PhysicsSegment seg = null;
		Vector2Df posOut = null;

		// line always runs from the current position (start, then the latest popped waypoint) to
		// end, and the loop stops once it is clear of every segment. If start already sees end,
		// the loop never runs and rootNode stays null.
		Line2Df line = new Line2Df(start, end);
		AStarNode rootNode = null;
		while (mapData.checkCollision(line, seg, posOut, false))
		{
			// 查找最近的周围点
			if (rootNode == null)
			{
				// First round only: every waypoint reachable in a straight line from start becomes
				// a root entry with no parent. Its G is the straight distance from start and its H
				// is the straight distance to end.
				Iterator<Map.Entry<Vector2Df, PhysicsNode>> iter = mapData.nodes.entrySet().iterator();
				while (iter.hasNext())
				{
					Map.Entry<Vector2Df, PhysicsNode> entry = iter.next();
					PhysicsNode node = entry.getValue();
					Line2Df tempLine = new Line2Df(line.x1, line.y1, node.mapPos.x, node.mapPos.y);
					if (mapData.checkCollision(tempLine, seg, posOut, false))
						continue;

					float g = Vector2Df.sub(node.mapPos, start).length();
					float h = Vector2Df.sub(node.mapPos, end).length();

					AStarNode aStarNode = new AStarNode();
					aStarNode.setNode(node, g, h);

					pushOpenList(aStarNode, openList, openMap);
				}
			}
			else
			{
				// 找出节点相邻的点
				Iterator<Map.Entry<PhysicsNode, PhysicsNode>> iter2 = rootNode.node.neighbors.entrySet().iterator();
				while (iter2.hasNext())
				{
					PhysicsNode tempNode = iter2.next().getKey();

					AStarNode aStarNode = closeMap.get(tempNode.mapPos);
					if (aStarNode != null)
						continue;

					// G accumulates along the parent chain: the straight distance to this
					// neighbour plus rootNode's G.
					float g = Vector2Df.sub(tempNode.mapPos, rootNode.node.mapPos).length();
					g += rootNode.G;

					aStarNode = openMap.get(tempNode.mapPos);
					if (aStarNode != null)
					{
						// 优化
						if (g < aStarNode.G)
						{
							aStarNode.G = g;
							aStarNode.F = g + aStarNode.H;
							aStarNode.parent = rootNode;
						}
						continue;
					}

					float h = Vector2Df.sub(tempNode.mapPos, end).length();
					aStarNode = new AStarNode();
					aStarNode.setNode(tempNode, g, h);
					aStarNode.parent = rootNode;

					pushOpenList(aStarNode, openList, openMap);
				}
			}

			AStarNode minNode = null;

			if (openList.size() > 0)
			{
				// 获取最小的值
				AStarNode result = openList.get(0);
				// Pop: the root (smallest F) is taken and the last element is moved to index 0,
				// then sifted down. For example, with five entries, index becomes 3 and the former
				// last node sits at 0.
				AStarNode bottom = openList.remove(openList.size() - 1);
				openMap.remove(result.node.mapPos);
				closeList.add(result);
				closeMap.put(result.node.mapPos, result);

				// 优先级排序
				{
					int index = openList.size() - 1;
					if (index >= 0)
					{
						int size = 0;
						// half is the 1-based index of size, so shifting it left gives the 1-based
						// left child, held at half - 1, with the right child at half. With size 0
						// the first pass compares indices 1 and 2. After moving down to 2, half++
						// makes the next shift yield 6, which means children 5 and 6.
						int half = 1;

						openList.set(size, bottom);

						while ((half = half << 1) - 1 <= index)
						{
							AStarNode left = openList.get(half - 1);
							if (half <= index)
							{
								AStarNode right = openList.get(half);
								AStarNode current = openList.get(size);
								// The smaller child is swapped up only if the moving node is
								// larger, and ties prefer the left child.
								if (left.F > right.F)
								{
									if (current.F > right.F)
									{
										openList.set(half, current);
										openList.set(size, right);
										size = half++;
									}
									else
										break;
								}
								else
								{
									if (current.F > left.F)
									{
										openList.set(half - 1, current);
										openList.set(size, left);
										size = half - 1;
									}
									else
										break;
								}
							}
							else
							{
								AStarNode current = openList.get(size);
								if (current.F > left.F)
								{
									openList.set(half - 1, current);
									openList.set(size, left);
									size = half - 1;
								}
								else
									break;
							}
						}
					}
				}

				minNode = result;
			}

			// The open list ran out before any waypoint could see end, so there is no route.
			if (minNode == null)
				return null;

			rootNode = minNode;
			line.setLine(new Line2Df(rootNode.node.mapPos, end));
		}

		// Results are appended to the caller's list, which is not cleared.
		if (roadNodes == null)
			roadNodes = new ArrayList<Vector2Df>();

		AStarNode tempNode = rootNode;
		ArrayList<Vector2Df> temproadNodes = new ArrayList<Vector2Df>();

		// Walks the parent chain from the waypoint that sees end back to a first-round root, so
		// temproadNodes runs goal-side first and the loop below reverses it. Neither start nor end
		// is included, and when start sees end nothing is added.
		while (tempNode != null)
		{
			Vector2Df p = tempNode.node.mapPos;
			temproadNodes.add(new Vector2Df(p));
			tempNode = tempNode.parent;
		}

		for (int i = temproadNodes.size(); i > 0; --i)
			roadNodes.add(temproadNodes.get(i - 1));

		return roadNodes;
	}

	/**
	 * 
	 * @param interval 毫秒
	 * @param vel 米每秒
	 */
	public static Location getIntervalRoadNodesBy200(Vector2Df start, Vector2Df end, float vel, int interval)
	{
		// Returns the single point reached after one interval. span is the distance moved per
		// interval: vel 28 and interval 200 give 5.6. If span exceeds the distance, end itself is
		// returned.
		float length = MathOper.distance(start, end);
		float span = vel * interval / 1000.0f;
		float dx = (end.x - start.x) * span / length;
		float dy = (end.y - start.y) * span / length;
		if (span > length)
			return new Location(end.x, end.y);
		else
			return new Location(start.x + dx, start.y + dy);
	}

	/**
	 * 按固定间隔切分路径
	 * 
	 * @param interval 毫秒
	 * @param vel 米每秒
	 */
	public static ArrayList<Vector2Df> getIntervalRoadNodes(Vector2Df start, Vector2Df end, ArrayList<Vector2Df> roadNodes, float vel, int interval)
	{
		if (start == null || end == null || roadNodes == null)
			return null;
		ArrayList<Vector2Df> intervalNodes = new ArrayList<Vector2Df>();
		Vector2Df node = null;
		Vector2Df cur = null;
		// remaindLength is how far the path has been walked since the last emitted point, so each
		// new point lands exactly span after the previous one, even across corners.
		float span = vel * interval / 1000.0F;
		float remaindLength = 0.0F;
		Vector2Df prev = start;
		intervalNodes.add(start);
		// With no waypoints and end within one step, the result is just start and end.
		if (roadNodes.size() == 0 && MathOper.distance(end, start) <= span)
		{
			intervalNodes.add(end);
			return intervalNodes;
		}
		// Waypoints are visited from the highest index down to 0, and the final leg then goes to
		// end.
		for (int i = roadNodes.size() - 1; i >= 0; --i)
		{
			cur = roadNodes.get(i);
			float length = MathOper.distance(cur, prev);
			// firstLength is how far into this leg the next point falls. Example: span 5.6,
			// remaindLength 0 and a 12-long leg give points at 5.6 and 11.2 and leave
			// remaindLength 0.8, so the next leg's first point is 4.8 in.
			float firstLength = span - remaindLength;
			// A leg shorter than the remaining gap only adds to the carried distance.
			if (length < firstLength)
			{
				remaindLength += length;
				prev = cur;
				continue;
			}
			float lengthSum = firstLength;
			node = new Vector2Df(prev.x + (cur.x - prev.x) * firstLength / length, prev.y + (cur.y - prev.y) * firstLength / length);
			intervalNodes.add(node);
			float spanX = (cur.x - prev.x) * span / length;
			float spanY = (cur.y - prev.y) * span / length;
			while (lengthSum + span <= length)
			{
				lengthSum += span;
				node = new Vector2Df(node.x + spanX, node.y + spanY);
				intervalNodes.add(node);
			}
			if (length - lengthSum > 0.0F)
				remaindLength = length - lengthSum;
			prev = cur;
		}
		cur = end;
		float length = MathOper.distance(cur, prev);
		float firstLength = span - remaindLength;
		// Final leg: end is always appended last, and the strict comparison in the loop below
		// keeps a step point from landing exactly on end and repeating it.
		if (length < firstLength)
		{
			intervalNodes.add(end);
			return intervalNodes;
		}
		node = new Vector2Df(prev.x + (cur.x - prev.x) * firstLength / length, prev.y + (cur.y - prev.y) * firstLength / length);

		intervalNodes.add(node);
		float lengthSum = firstLength;
		float spanX = (cur.x - prev.x) * span / length;
		float spanY = (cur.y - prev.y) * span / length;
		while (lengthSum + span < length)
		{
			lengthSum += span;
			node = new Vector2Df(node.x + spanX, node.y + spanY);
			intervalNodes.add(node);
		}
		intervalNodes.add(end);
		return intervalNodes;
	}

	/** 将当前结点置入OPEN表中 */
	public static void pushOpenList(AStarNode aNode, ArrayList<AStarNode> openList, HashMap<Vector2Df, AStarNode> openMap)
	{
		// 先放进去
		openList.add(aNode);
		openMap.put(aNode.node.mapPos, aNode);
		// 优先级排序
		{
			// Sift-up: half is the 1-based index of the moving node and half >> 1 its 1-based
			// parent, stored at half - 1. Example: a fifth node (index 4) is compared with index
			// 1, then with index 0.
			int bottom = openList.size() - 1;
			int half = bottom + 1;

			while ((half = half >> 1) != 0)
			{
				AStarNode parent = openList.get(half - 1);
				AStarNode child = openList.get(bottom);
				if (parent.F > child.F)
				{
					openList.set(half - 1, child);
					openList.set(bottom, parent);
					bottom = half - 1;
				}
				else
					break;
			}
		}
	}
}

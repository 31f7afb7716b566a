/*
 * Loads each map's collision geometry and waypoint graph and answers line-crossing queries against
 * it. PhysicsManager.init parses a map file through Loading into a MapData and registers it in the
 * static maps table that AStarFindPath reads. Loading reads past the tile, resource and mask
 * sections and builds closed chains of PhysicsSegment from the physics section. It then calls
 * initPhyNodesData, which offsets each waypoint along its segment normals and links every pair of
 * waypoints that see each other. checkCollision, backed by isCollisionFast, serves both that
 * linking and path search.
 */
package common.astar;

import common.astar.utils.Line2Df;
import common.astar.utils.Vector2Df;
import common.astar.utils.Vector3Df;

import engine.Config;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 管理所有物理
 */
public class PhysicsManager
{
	/**
	 * Keyed by map id; in the shown code only init adds entries.
	 */
	public static Map<Integer, MapData> maps = new HashMap<Integer, MapData>();

	public static MapData getMap(int mapId)
	{
		return maps.get(mapId);
	}

	public static void init(int mapId)
	{
		MapData mp = new MapData();
		// The Loading constructor parses the file immediately. An I/O error is printed there, and
		// the map is still registered below with whatever was read.
		new Loading(mp, Config.getRootPathFile() + "/res/gds/maps/" + mapId + ".ms2dx");

		maps.put(mapId, mp);
	}

	/**
	 * 地图数据类
	 */
	public static class MapData
	{
		/** 地图上所有的物理线段 */
		public ArrayList<PhysicsSegment> segments = new ArrayList<PhysicsSegment>();
		/** 地图上所有的路点 */
		public HashMap<Vector2Df, PhysicsNode> nodes = new HashMap<Vector2Df, PhysicsNode>();
		public short mapTWidth = 0;
		public short mapTHeight = 0;

		public int checkPhyCompare(Line2Df line)
		{
			// count starts at 1, and each crossed segment moves it by the sign of the line
			// direction dotted with the segment normal. With no crossing the result is 0;
			// otherwise a positive total gives 1, and zero or below gives -1. Example: a single
			// crossing against the normal gives 0, hence -1.
			int count = 1;
			float product = 0;
			int num = segments.size();
			Vector2Df out = null;
			int type = 0;
			for (int i = 0; i < num; i++)
			{
				if (line.intersectsLine(segments.get(i).line, out))
				{
					type = 1;
					product = Vector2Df.dotProduct(line.getVector(), segments.get(i).normal);
					if (product > 0)
						count++;
					else if (product < 0)
						count--;
				}
			}

			if (type == 0)
				return 0;
			if (count > 0) // 地图内
				return 1;
			return -1; // 地图外
		}

		/**
		 * 检查角色移动是否在这个地图里面
		 */
		public int checkPhysic(int safePosX, int safePosY, int destPosX, int destPosY)
		{
			Line2Df line = new Line2Df(safePosX, safePosY, destPosX, destPosY);
			return checkPhyCompare(line);
		}

		/**
		 * 加载物理数据
		 */
		public void unusedLoadPhysics(DataInputStream stream) throws IOException
		{
			// Reads chains as an int count, then per chain a side flag, an int length and float
			// pairs. A chain of length n yields n - 1 segments plus one closing segment back to
			// its first point.
			Vector2Df point = null;
			int num = stream.readInt();
			for (int i = 0; i < num; i++)
			{
				boolean isPhysicsOnRight = stream.readBoolean();
				int lenght = stream.readInt();
				float x = stream.readFloat();
				float y = stream.readFloat();
				Vector2Df startPoint = new Vector2Df(x, y);
				Vector2Df prevPoint = startPoint;
				for (int j = 1; j < lenght; j++)
				{
					PhysicsSegment phySegment = new PhysicsSegment();
					float x1 = stream.readFloat();
					float y1 = stream.readFloat();
					point = new Vector2Df(x1, y1);
					phySegment.init(prevPoint, point, this, isPhysicsOnRight ? PhysicsSegment.CollisionType.CounterClockwise
							: PhysicsSegment.CollisionType.Clockwise);
					prevPoint = point;
					segments.add(phySegment);
				}

				PhysicsSegment phySegment2 = new PhysicsSegment();
				phySegment2.init(point, startPoint, this, isPhysicsOnRight ? PhysicsSegment.CollisionType.CounterClockwise
						: PhysicsSegment.CollisionType.Clockwise);
				segments.add(phySegment2);
			}
			initPhyNodesData();
		}

		/**
		 * 初始化路点附近点
		 */

		public void initPhyNodesData()
		{
			for (Iterator<Map.Entry<Vector2Df, PhysicsNode>> iter = nodes.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry<Vector2Df, PhysicsNode> entry = iter.next();
				PhysicsNode node = entry.getValue();
				Vector2Df pos = entry.getKey();

				// Pass one offsets each waypoint from its key position by the sum of the normals
				// of its two adjacent segments. The vectors are lifted into the XZ plane so that
				// the y component of each cross product gives a turn direction. When the corner
				// turn and the start segment's normal agree in sign, the offset is subtracted;
				// otherwise it is added.
				Vector2Df start2Df = node.startSegment.line.getVector();
				Vector3Df start3Df = new Vector3Df(start2Df.x, 0.0f, start2Df.y);

				Vector2Df end2Df = node.endSegment.line.getVector();
				Vector3Df end3Df = new Vector3Df(end2Df.x, 0.0f, end2Df.y);

				Vector3Df cross = Vector3Df.crossProduct(end3Df, start3Df);

				Vector2Df startNormal2Df = node.startSegment.normal;
				Vector3Df startNormal3Df = new Vector3Df(startNormal2Df.x, 0.0f, startNormal2Df.y);

				Vector3Df crossNormal = Vector3Df.crossProduct(start3Df, startNormal3Df);

				Vector2Df temp = Vector2Df.add(node.startSegment.normal, node.endSegment.normal);

				if ((cross.y < 0 && crossNormal.y < 0) || (cross.y > 0 && crossNormal.y > 0))
					node.mapPos.setVector(pos.x - temp.x, pos.y - temp.y);
				else
					node.mapPos.setVector(pos.x + temp.x, pos.y + temp.y);
			}

			/**
			 * 查询能直达的点，并存储到自己的临近点
			 */
			PhysicsSegment seg = null;
			Vector2Df out = null;
			// Pass two tests every ordered pair, and isNeighbor skips pairs already linked from
			// the other side. The line is checked in both directions because checkCollision
			// ignores segments whose normal points along the line, so one direction alone would
			// miss walls that face the other way. Links are stored on both nodes.
			for (Iterator<Map.Entry<Vector2Df, PhysicsNode>> iter = nodes.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry<Vector2Df, PhysicsNode> entry = iter.next();
				PhysicsNode node = entry.getValue();

				for (Iterator<Map.Entry<Vector2Df, PhysicsNode>> iternext = nodes.entrySet().iterator(); iternext.hasNext();)
				{
					Map.Entry<Vector2Df, PhysicsNode> nextentry = iternext.next();
					PhysicsNode node1 = nextentry.getValue();

					if (node == node1)
						continue;
					if (node.isNeighbor(node1))
						continue;

					Line2Df line = new Line2Df(node.mapPos, node1.mapPos);
					if (checkCollision(line, seg, out, false))
						continue;
					Line2Df line1 = new Line2Df(node1.mapPos, node.mapPos);
					if (checkCollision(line1, seg, out, false))
						continue;

					node.neighbors.put(node1, node1);
					node1.neighbors.put(node, node);
				}
			}
		}

		/**
		 * 是否有两条直线可能交叉的快速判断~快速排除一定不可能相交的情况
		 * */
		public boolean isCollisionFast(Line2Df line1, Line2Df line2)
		{
			// 四边形1
			float rect1MinX = Math.min(line1.x1, line1.x2);
			float rect1MinY = Math.min(line1.y1, line1.y2);
			float rect1MaxX = Math.max(line1.x1, line1.x2);
			float rect1MaxY = Math.max(line1.y1, line1.y2);
			// 四边形2
			float rect2MinX = Math.min(line2.x1, line2.x2);
			float rect2MinY = Math.min(line2.y1, line2.y2);
			float rect2MaxX = Math.max(line2.x1, line2.x2);
			float rect2MaxY = Math.max(line2.y1, line2.y2);

			// 两个矩形不相交的几种情况
			if (rect1MaxX < rect2MinX)
				return false;
			if (rect1MinX > rect2MaxX)
				return false;
			if (rect1MaxY < rect2MinY)
				return false;
			if (rect1MinY > rect2MaxY)
				return false;

			return true;
		}

		/**
		 * 检测碰撞条件
		 * 
		 * @param line 检测的线段
		 * @param segOut 碰撞的线段
		 * @param posOut 碰撞的位置
		 * @param closest 是否要取最近的点
		 */
		public boolean checkCollision(Line2Df line, PhysicsSegment segOut, Vector2Df posOut, boolean closest)
		{
			// disXZClosest stays -1 until closest mode records a hit.
			float disXZClosest = -1; // 两位置距离，是否记录最近的点
			for (PhysicsSegment segment : segments)
			{
				if (!isCollisionFast(line, segment.line))
					continue;
				// Only segments crossed against their normal, or perpendicular to it, count; a
				// line moving the way the normal points passes through.
				if (Vector2Df.dotProduct(line.getVector(), segment.normal) > 0)
					continue;

				if (line.intersectsLine(segment.line, posOut))
				{
					// Without closest, the first hit ends the search.
					if (!closest)
					{
						segOut = segment;
						return true;
					}

					// Closest mode ranks hits by Manhattan distance from the line's start.
					float temp = Math.abs(posOut.x - line.x1) + Math.abs(posOut.y - line.y1); // 求出X Y方向上的差值
					if (disXZClosest < 0 || disXZClosest > temp) // 初始化或overwrite
					{
						disXZClosest = temp;
						segOut = segment;
					}
				}
			}
			if (disXZClosest > -1.0f)
			{
				return true;
			}
			return false;
		}

		public void init()
		{
			segments.clear();
			nodes.clear();
		}
	}

	public static class Loading
	{
		private MapData mapData = null;

		/**
		 * Each set bit means extra data follows every point in the physics section. The loader
		 * reads that data and discards it so the stream stays aligned.
		 */
		private final int FLAG_EXPORT_SEG_TAN = 1 << 0;
		private final int FLAG_EXPORT_NODE_VXVY = 1 << 1;
		private final int FLAG_EXPORT_NEIB_ID = 1 << 2;
		private final int FLAG_EXPORT_NEIB_DIS = 1 << 3;

		public Loading(MapData mp, String mapFile)
		{
			mapData = mp;
			init(mapFile);
		}

		public void init(String mapFile)
		{
			// Clears the target first so that a reload does not append to old data.
			mapData.nodes.clear();
			mapData.segments.clear();
			try
			{
				@SuppressWarnings("resource")
				MyInputStream dis = new MyInputStream(new FileInputStream(mapFile));
				loadMap(dis);
				dis.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		public void loadMap(MyInputStream stream) throws IOException
		{
			// Header: a length byte followed by that many two-byte units, all skipped.
			int len = stream.readByte();
			stream.skipBytes(len << 1); // skip strHeader

			mapData.mapTWidth = stream.readShort2();
			mapData.mapTHeight = stream.readShort2();

			int count = mapData.mapTWidth * mapData.mapTHeight;

			// 读取地形和地表
			short mapInfoLength = stream.readShort2();
			byte[] mapInfo = new byte[mapInfoLength];
			for (int i = 0; i < mapInfoLength; i++)
			{
				mapInfo[i] = stream.readByte();
			}
			byte[] mapD = new byte[count << 2];
			int tempTileCount = 0;
			for (int i = 0; i < count; i++)
			{
				tempTileCount = mapInfo[i >> 2];
				tempTileCount &= (0xC0 >> ((i % 4) << 1));
				tempTileCount >>= ((3 - (i % 4)) << 1);
				for (int j = 0; j < 4; j++)
				{
					if (j < tempTileCount + 1)
					{
						mapD[(i << 2) + j] = stream.readByte();
					}
					else
						mapD[(i << 2) + j] = -1;
				}
			}

			// 跳过地图的资源ID
			count = stream.readByte();
			stream.skipBytes(count << 1);

			// 跳过地效资源ID
			int effectCount = stream.readByte();
			stream.skipBytes(effectCount << 1);

			// 地图没有用的东西
			// 跳过远景 有则 根据长度跳过
			boolean hasFar = stream.readByte() != 0;
			if (hasFar)
				stream.skipBytes(4);

			// 读取地图遮罩数据 4层
			for (int i = 0; i < 4; i++)
			{
				count = stream.readShort2();
				for (int k = 0; k < count; k++)
				{
					stream.skip(2);
					int effectIndex = stream.readByte();
					if (effectIndex != -1)
						stream.skip(15);
					else
						stream.skip(11);
				}
			}

			// 读取物理数据
			int flag = stream.readInt2(); // 导出标志位
			int num = stream.readShort2();
			Vector2Df point = null;
			for (int i = 0; i < num; i++)
			{
				int length = stream.readByte() & 0xff;
				// isPhysicsOnRight selects counter-clockwise winding, otherwise clockwise, and is
				// passed to PhysicsSegment.init.
				boolean isPhysicsOnRight = stream.readBoolean();
				float x = stream.readShort2();
				float y = stream.readShort2();

				if ((flag & FLAG_EXPORT_SEG_TAN) != 0)
				{
					stream.readFloat2();
					stream.readFloat2();
				}

				if ((flag & FLAG_EXPORT_NODE_VXVY) != 0)
				{
					stream.readFloat2();
					stream.readFloat2();
				}

				if ((flag & FLAG_EXPORT_NEIB_ID) != 0 || (flag & FLAG_EXPORT_NEIB_DIS) != 0)
				{
					int neighbourSize = stream.readShort2();
					for (int k = 0; k < neighbourSize; k++)
					{
						if ((flag & FLAG_EXPORT_NEIB_ID) != 0)
							stream.readShort2();
						if ((flag & FLAG_EXPORT_NEIB_DIS) != 0)
							stream.readShort2();
					}
				}

				Vector2Df startPoint = new Vector2Df(x, y);
				Vector2Df prevPoint = startPoint;
				for (int j = 1; j < length; j++)
				{
					PhysicsSegment phySegment = new PhysicsSegment();
					float x1 = stream.readShort2();
					float y1 = stream.readShort2();

					if ((flag & FLAG_EXPORT_SEG_TAN) != 0)
					{
						stream.readFloat2();
						stream.readFloat2();
					}

					if ((flag & FLAG_EXPORT_NODE_VXVY) != 0)
					{
						stream.readFloat2();
						stream.readFloat2();
					}

					if ((flag & FLAG_EXPORT_NEIB_ID) != 0 || (flag & FLAG_EXPORT_NEIB_DIS) != 0)
					{
						int neighbourSize = stream.readShort2();
						for (int k = 0; k < neighbourSize; k++)
						{
							if ((flag & FLAG_EXPORT_NEIB_ID) != 0)
								stream.readShort2();
							if ((flag & FLAG_EXPORT_NEIB_DIS) != 0)
								stream.readShort2();
						}
					}
					point = new Vector2Df(x1, y1);

					phySegment.init(prevPoint, point, mapData, isPhysicsOnRight ? PhysicsSegment.CollisionType.CounterClockwise
							: PhysicsSegment.CollisionType.Clockwise);
					prevPoint = point;
					mapData.segments.add(phySegment);
				}

				PhysicsSegment phySegment2 = new PhysicsSegment();
				phySegment2.init(point, startPoint, mapData, isPhysicsOnRight ? PhysicsSegment.CollisionType.CounterClockwise
						: PhysicsSegment.CollisionType.Clockwise);
				mapData.segments.add(phySegment2);
			}
			// Runs after all segments exist, because neighbour linking tests lines against every
			// segment.
			mapData.initPhyNodesData();
		}

		public void clearLodingData()
		{
		}
	}

	/**
	 * Demo: loads map 60 and prints the checkPhysic result for a move. It then finds a route,
	 * appends end because searchRoad omits it, and prints the route and its samples at 28 per
	 * second every 200 ms.
	 */
	public static void main(String[] args)
	{
		init(60);
		MapData mp = PhysicsManager.maps.get(60);
		ArrayList<Vector2Df> roadNodes = new ArrayList<Vector2Df>();
		Vector2Df start = new Vector2Df(1664.0f, 1162.0f);
		Vector2Df end = new Vector2Df(1125.0f, 785.0f);
		System.out.println(mp.checkPhysic(1664, 1162, 1125, 785));
		AStarFindPath.searchRoad(mp, roadNodes, start, end);
		roadNodes.add(end);
		for (Vector2Df f : roadNodes)
		{
			System.out.println(((int) f.x) + ":" + ((int) f.y));
		}
		System.out.println("==================================");
		ArrayList<Vector2Df> rl = AStarFindPath.getIntervalRoadNodes(start, end, roadNodes, 28.0f, 200);
		for (Vector2Df f : rl)
		{
			System.out.println(((int) f.x) + ":" + ((int) f.y));
		}
		System.out.println("==================================");
	}
}

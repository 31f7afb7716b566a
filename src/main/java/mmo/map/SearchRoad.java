/*
 * Precomputes the gate route between every pair of maps and serves these routes as strings.
 * creatRoad builds a directed graph of Road nodes. For each node taken as a target, loadPath then
 * resets the visit lists with initRoad, sets back2Start links with calcPath, and stores
 * "start->aim" routes in wayHash with printPath. Finally freeData clears roadHash and sets it to
 * null, so every creatRoad call must come before loadPath. getPath and getPathMon only read
 * wayHash.
 */
package mmo.map;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SearchRoad {
	// 检索结果字符串的数组索引定义
	public final static int JUMPPOINT_gateId = 0;
	public final static int JUMPPOINT_X_ID = 1;
	public final static int JUMPPOINT_Y_ID = 2;

	// 关键字->结果字符串，如：a->b 格式
	// 无结果字符串，即无通路的话，字符串是b:-1:-1:-1
	public static GConcurrentHashMap<String, String> wayHash = new GConcurrentHashMap<String, String>();
	/**
	 * Per-target visit lists: roadVirgin holds unvisited nodes and roadTouched holds visited ones.
	 * loadPath sets both to null after each target.
	 */
	public static List<Road> roadTouched = new ArrayList<Road>();
	public static List<Road> roadVirgin = new ArrayList<Road>();
	/**
	 * Graph nodes keyed by map id; freeData empties this map and sets it to null at the end of
	 * loadPath.
	 */
	public static GConcurrentHashMap<Integer, Road> roadHash = new GConcurrentHashMap<Integer, Road>();

	/**
	 * Adds a one-way edge from map 1 to map 2. The jump point stores the gate id and the point in
	 * map 1; p_x2 and p_y2 are not kept. For example, creatRoad(1, 100, 200, 2, 7, ...) stores {7,
	 * 100, 200} under key 2 on node 1. Repeating a pair adds road2 to roads again and replaces its
	 * jump point.
	 */
	public static void creatRoad(int p_mapID1, int p_x1, int p_y1, int p_mapID2, long gateId, int p_x2, int p_y2) {
		// 如果map1或者map2地点不存在，新建后加入
		Road road1;
		if (roadHash.containsKey(new Integer(p_mapID1))) {
			road1 = (Road) roadHash.get(new Integer(p_mapID1));
		} else {
			road1 = new Road();
			road1.mapId = p_mapID1;
			roadHash.put(p_mapID1, road1);
		}

		Road road2;
		if (roadHash.containsKey(new Integer(p_mapID2))) {
			road2 = (Road) roadHash.get(p_mapID2);
		} else {
			road2 = new Road();
			road2.mapId = p_mapID2;
			roadHash.put(p_mapID2, road2);
		}

		road1.roads.add(road2);
		road1.jumpPoint.put(p_mapID2, new long[] { gateId, p_x1, p_y1 });
	}

	// 重置所有地图节点为未访问状态
	public static void initRoad() {
		roadTouched = new ArrayList<Road>();
		roadVirgin = new ArrayList<Road>();
		Enumeration e = roadHash.elements();
		while (e.hasMoreElements()) {
			Road road = (Road) e.nextElement();
			road.back2Start = null;
			roadVirgin.add(road);
		}
	}

	/**
	 * Explores backwards from the target, depth first. Each unvisited node with an edge into p_aim
	 * gets back2Start = p_aim and is explored in turn. An already visited node moves its link to
	 * p_aim when its getCost is larger; a node with cost 3 is relinked to a p_aim of cost 1.
	 */
	public static void calcPath(Road p_aim) {
		int size = p_aim.roads.size();
		if (roadVirgin.contains(p_aim)) {
			roadVirgin.remove(p_aim);
			roadTouched.add(p_aim);
		}

		// Predecessors are found by scanning every node, because a Road keeps only its outgoing
		// edges.
		List<Road> from = new ArrayList<Road>();
		Enumeration e = roadHash.elements();
		while (e.hasMoreElements()) {
			Road r = (Road) e.nextElement();
			if (r.roads.contains(p_aim)) {
				from.add(r);
			}
		}
		size = from.size();
		for (int i = 0; i < size; i++) {
			Road road = from.get(i);
			if (roadVirgin.contains(road)) {
				road.back2Start = p_aim;
				roadVirgin.remove(road);
				roadTouched.add(road);

				calcPath(road);
			} else if (roadTouched.contains(road)) {
				// 如果节点在被测试队列中，进入二次写入的可能处理，
				// 判断新旧深度，只在节点深度大于该间接节点深度的情况下，才二次写入
				int cost1 = getCost(road);
				int cost2 = getCost(p_aim);
				if (cost1 > cost2) {
					road.back2Start = p_aim;
				}
			}

		}

	}

	/**
	 * For each node, follows back2Start toward the target and appends "mapId:gateId:x:y:" for each
	 * hop. A route is stored only if the chain ends at p_aim, so unreached nodes store nothing.
	 * For example, 3→2→5 with jump points {9,10,20} and {4,30,40} gives "3:9:10:20:2:4:30:40:".
	 * The target itself stores "1:".
	 */
	public static void printPath(Road p_aim) {
		StringBuffer path = new StringBuffer();

		Enumeration e = roadHash.elements();
		while (e.hasMoreElements()) {
			Road road = (Road) e.nextElement();
			int startMapID = road.mapId;
			path.setLength(0);
			// 自己到自己的情况
			int count = 1;
			if (road == p_aim) {
				wayHash.put(new StringBuilder(String.valueOf(startMapID))
						.append("->").append(p_aim.mapId).toString(),
						new StringBuilder(String.valueOf(count)).append(":")
								.toString());
				continue;
			}

			// 从根找起，找到到达根的路径
			while (road.back2Start != null) {
				long[] jumpPoint = road.jumpPoint.get(new Integer(
						road.back2Start.mapId));
				if (jumpPoint == null) {
					// 跳过存在间接连接的无效点,但是被逆向进入
					road = road.back2Start;
					count++;
					continue;
				}
				path.append(road.mapId);
				path.append(":");
				path.append(jumpPoint[0]);
				path.append(":");
				path.append(jumpPoint[1]);
				path.append(":");
				path.append(jumpPoint[2]);
				path.append(":");
				road = road.back2Start;
				count++;
			}

			if (road == p_aim)
				wayHash.put(
						new StringBuilder(String.valueOf(startMapID))
								.append("->").append(p_aim.mapId).toString(),
						path.toString());

		}
	}

	public static boolean dbg = false;

	public static void loadPath() {
		// 对每个点都进行计算，计算出这个点与其他点的关系，得到结果
		Enumeration eAim = roadHash.elements();
		while (eAim.hasMoreElements()) {
			Road aim = (Road) eAim.nextElement();
			initRoad();
			calcPath(aim);
			printPath(aim);
			// initRoad creates fresh lists at the next target.
			roadTouched = null;
			roadVirgin = null;
		}

		// 释放中间表数据
		freeData();
		return;
	}

	/**
	 * Same map returns "aim:-1:x:y". A stored route gets that same segment appended: with "3->5"
	 * stored as "3:9:10:20:", getPath(3, 5, g, 50, 60) returns "3:9:10:20:5:-1:50:60". A pair with
	 * no stored route returns "aim:-1:-1:-1".
	 */
	public static String getPath(int p_startID, int p_aimID, int gateId,
			int p_x, int p_y) {
		if (p_startID == p_aimID) {
			return new StringBuilder(String.valueOf(p_aimID)).append(":")
					.append("-1").append(":").append(p_x).append(":")
					.append(p_y).toString();
		}
		String p = (String) wayHash.get(new StringBuilder(String
				.valueOf(p_startID)).append("->").append(p_aimID).toString());
		if (p == null) {
			return new StringBuilder(String.valueOf(p_aimID)).append(":-1:-1:-1")
					.toString();
		}
		return new StringBuilder(String.valueOf(p)).append(p_aimID)
				.append(":").append("-1").append(":").append(p_x).append(":")
				.append(p_y).toString();
	}

	/**
	 * Same as getPath, except that -2 is placed where getPath puts -1 in the final segment.
	 */
	public static String getPathMon(int p_startID, int p_aimID, int gateId,
			int p_x, int p_y) {
		if (p_startID == p_aimID) {
			return new StringBuilder(String.valueOf(p_aimID)).append(":")
					.append("-2").append(":").append(p_x).append(":")
					.append(p_y).toString();
		}
		String p = (String) wayHash.get(new StringBuilder(String
				.valueOf(p_startID)).append("->").append(p_aimID).toString());
		if (p == null) {
			return new StringBuilder(String.valueOf(p_aimID)).append(":-2:-1:-1")
					.toString();
		}
		return new StringBuilder(String.valueOf(p)).append(p_aimID)
				.append(":").append("-2").append(":").append(p_x).append(":")
				.append(p_y).toString();
	}

	public static void freeData() {
		roadHash.clear();
		roadHash = null;
	}

	/**
	 * Counts back2Start hops until a node with no link is reached. A→B→target gives 2, and the
	 * target itself gives 0.
	 */
	static int getCost(Road p_road) {
		int cost = 0;
		Road road = p_road.back2Start;
		while (road != null) {
			road = road.back2Start;
			cost++;
		}
		return cost;
	}

}

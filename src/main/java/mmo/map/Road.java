package mmo.map;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Map node: outgoing neighbours, a {gateId, x, y} jump point per destination map id, and the
 * back2Start link used during search.
 */
class Road {
	public int mapId;
	public List<Road> roads = new ArrayList<Road>();
	public Road back2Start;
	public GConcurrentHashMap<Integer, long[]> jumpPoint = new GConcurrentHashMap<Integer, long[]>();
}

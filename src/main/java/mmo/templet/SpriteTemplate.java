/*
 * Describes a sprite's map placement. It keeps a pool of road locations parsed from a semicolon
 * list and gate NPC ids parsed from a comma list. getRanRoadxy picks a random road point, while
 * getNearestGatexy picks the closest gate that exists in the given room.
 */
package mmo.templet;

import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mmo.actor.AbstractNpc;
import mmo.actor.Monster;
import mmo.map.room.Room;
import mmo.utils.Location;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.math.RandomUtils;

public class SpriteTemplate extends Templet{
	private static final long serialVersionUID = -5544891173347759103L;
	
	private int mapId;
	private int spriteId;
	private int[] gateIds = ArrayUtils.EMPTY_INT_ARRAY;
	private List<Location> roadxy = new ArrayList<Location>(20);
	
	public Location getRanRoadxy(){
		// RandomUtils.nextInt(0) throws, so at least one road point must be set before calling
		// this.
		int hit = RandomUtils.nextInt(roadxy.size());
		return roadxy.get(hit);
	}
	
	public Location getNearestGatexy(Room r, Monster sprite){
		Location lo = null;
		// A value of -1 marks that no gate has been measured yet. Gate ids absent from the room
		// are skipped, ties keep the earlier gate, and null is returned when no gate is found.
		double minDistance = -1;
		double distance = 0;
		for (int gateId : gateIds) {
			AbstractNpc gate = r.getNpc(gateId);
			if (null == gate)
				continue;
			distance = Math.hypot(sprite.getX() - gate.lo.x, sprite.getY() - gate.lo.y);
			if (minDistance == -1 || distance < minDistance) {
				minDistance = distance;
				lo = gate.lo;
			}
		}
		return lo;
	}
	
	public int getMapId() {
		return mapId;
	}
	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
	public int getSpriteId() {
		return spriteId;
	}
	public void setSpriteId(int spriteId) {
		this.spriteId = spriteId;
	}
	public List<Location> getRoadxy() {
		return roadxy;
	}
	public void setRoadxy(String roadxy) {
		if(StringUtils.isBlank(roadxy))
			return;
		String[] str = roadxy.split(";");
		for(String s: str){
			// Each parsed location is appended, so calling the setter again adds to the existing
			// pool.
			this.roadxy.add(Location.parse(s));
		}}
	public void setGateIds(String gateIdStr){
		if (StringUtils.isBlank(gateIdStr))
			return;
		// Replaces the whole gate array; blank input keeps the previous array, initially empty.
		gateIds = StringUtils.stringToIntArg(gateIdStr, ",");
	}
	public int[] getGateIds(){
		return gateIds;
	}
}

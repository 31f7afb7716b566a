/*
 * Moves the actor to one of several configured coordinates, picked uniformly at random on each
 * run; the parsed map id is only reported through getValue.
 */
package mmo.function;

import mmo.utils.Location;

import org.apache.commons.lang.math.RandomUtils;

/**
 * 随机采集点
 */
public class RandomcollectFunc extends Function {

	private static final long serialVersionUID = 8489867068644183183L;

	public static final String _funcKey = "randomcollect";
	public static final String _funcName = "随机采集点";

	private int mapId;
	private Location[] locs;
	
	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public <T extends Evn> T run(T obj) {
		int hit = RandomUtils.nextInt(locs.length);
		Location loc = locs[hit];
		obj.actor.setXY(loc.x, loc.y);
		return obj;
	}

	@Override
	public void paser(String str) {
		String[] params = str.split(",");
		int mapId = Integer.parseInt(params[1]);
		// Expects key,mapId,x_y|x_y..., so "randomcollect,3,10_20|30_40" gives two locations.
		String[] ranxy= params[2].split("\\|");
		locs = new Location[ranxy.length];
		for (int i =0;i< ranxy.length;i++) {
			String[] xy = ranxy[i].split("_");
			locs[i] =new Location(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		}
		// The field is set last, so a parse error leaves the previous map id in place.
		this.mapId = mapId;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public Object getValue() {
		return mapId;
	}

	@Override
	public void setValue(Object obj) {
	}


}

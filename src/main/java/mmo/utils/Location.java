/*
 * A mutable point with integer x and y, the uuid of an object, and a usage flag that starts as
 * false.
 */
package mmo.utils;

import common.utils.StringUtils;

public class Location {
	public long objuuid;
	public int x;
	public int y;
	public boolean isUse = false;

	public Location(long objuuid, int x, int y) {
		this.objuuid = objuuid;
		this.x = x;
		this.y = y;
	}
	
	/**
	 * The float coordinates are truncated toward zero, and the object uuid is set to 0.
	 */
	public Location(float f, float g) {
		this((long)0, (int)f, (int)g);
	}

	/**
	 * Reads "x,y" from the first two values split on commas. toString writes the point back as
	 * "x:y".
	 */
	public static Location parse(String s) {
		int[] i = StringUtils.stringToIntArg(s, ",");
		return new Location(0,  i[0], i[1]);
	}

	public String toString() {
		return x + ":" + y;
	}
}

/*
 * Holds a spell attack value from "mpattack,value[,lv]". run returns null. getValue returns the
 * value, multiplied by the actor's level when addition is "lv".
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 法术攻击
 *
 */
public class MpattackFunc extends Function {
	public static final String _funcKey = "mpattack";
	public static final String _funcName = "法术攻击";
	private int value = 0;

	@Override
	public Evn run(Evn t) {
		return null;
	}

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public void paser(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}

		String[] temp = str.split(",");
		value = Integer.parseInt(temp[1]);
		if (temp.length > 2)
			addition = temp[2];
	}

	@Override
	public Object getValue() {
		// Scaling needs tempEvn and its actor to be set; otherwise the unscaled value comes back,
		// e.g. 15 rather than 15 times the level.
		if (addition.equals("lv") && this.tempEvn != null && this.tempEvn.actor != null) {
			return value*this.tempEvn.actor.getLv();
		}
		return value;
	}

	@Override
	public void setValue(Object v) {
		this.value = (int) v;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
}

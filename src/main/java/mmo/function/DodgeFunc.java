/*
 * Dodge rate parsed from "dodge,value[,addition]". When addition is "lv", getValue multiplies the
 * rate by the level of tempEvn's actor; otherwise it returns the rate unchanged. run does nothing
 * and returns null.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 闪避
 *
 *         闪避 dodge,value,addition<br>
 *         value 闪避率 addition 加成情况，lv 多少级就加多少。
 * 
 */
public class DodgeFunc extends Function {
	public static final String _funcKey = "dodge";
	public static final String _funcName = "闪避";
	private int value;

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public Evn run(Evn obj) {
		return null;
	}

	@Override
	public void paser(String str) {
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		value = Integer.parseInt(temp[1]);
		// The third field is optional; without it addition keeps whatever value it already had.
		if (temp.length > 2) {
			addition = temp[2];
		}
	}

	@Override
	public Object getValue() {
		// Example: value 3 with an actor at level 20 returns 60; when tempEvn or its actor is null
		// it falls back to plain 3.
		if (addition.equals("lv") && tempEvn != null && tempEvn.actor != null)
			return value * tempEvn.actor.getLv();
		return value;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void setValue(Object obj) {
		value = (Integer) obj;

	}

}

/*
 * Stores one integer read from config and exposed through getValue and setValue; its run returns
 * null.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class PowerFunc extends Function {

	public static final String _funcKey = "power";
	public static final String _funcName = "体力值";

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
		// Reads the second comma field, so "power,30" gives 30; empty input keeps the old value.
		String[] temp = str.split(",");
		value = Integer.parseInt(temp[1]);
	}

	@Override
	public Object getValue() {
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

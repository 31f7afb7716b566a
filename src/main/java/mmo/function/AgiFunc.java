/*
 * Holds one integer that paser reads from "agi,N" or that setValue sets; getValue returns it and
 * run returns null.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class AgiFunc extends Function {
	/**
	 * 敏捷
	 */
	public static final String _funcKey = "agi";

	public static final String _funcName = "敏捷";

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
	public void paser(String param) {
		if (StringUtils.isEmpty(param)) {
			return;
		}
		String[] temp = param.split(",");
		value = Integer.parseInt(temp[1]);

	}

	@Override
	public Object getValue() {
		return this.value;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void setValue(Object obj) {
		// Unboxing cast: a non-Integer throws ClassCastException, and null throws
		// NullPointerException.
		value = (Integer) obj;
	}

}

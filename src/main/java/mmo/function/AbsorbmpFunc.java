/*
 * Holds one integer parsed from the "Absorbmp" parameter string; getValue returns it and run
 * returns null.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class AbsorbmpFunc extends Function {
	/**
	 * 吸魔
	 */
	public static final String _funcKey = "Absorbmp";
	public static final String _funcName = "吸mp";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	private int value;

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void paser(String param) {
		if (StringUtils.isEmpty(param)) {
			return;
		}
		String[] temp = param.split(",");
		// Only the second field is read: "Absorbmp,8" stores 8, and a string with no comma throws
		// here.
		value = Integer.parseInt(temp[1]);

	}

	@Override
	public <T extends Evn> T run(T obj) {
		return null;
	}

	@Override
	public void setValue(Object obj) {

	}

}

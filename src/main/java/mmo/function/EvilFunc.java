/*
 * Holds a number parsed from a "key,value" config string; run does nothing and returns null, so
 * the number is only read through getValue.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class EvilFunc extends Function {
	public static final String _funcKey = "evil";
	public static final String _funcName = "Evil";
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
		// Only field 1 is read; a non-empty string without a comma throws
		// ArrayIndexOutOfBoundsException.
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
		// Anything other than an Integer throws ClassCastException.
		value = (Integer) obj;

	}

}

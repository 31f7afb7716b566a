/*
 * Holds a strength attribute value parsed from field 1 of a comma-separated config and exposed
 * through getValue and setValue. run returns null rather than the event it receives.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class StrFunc extends Function {

	public static final String _funcKey = "str";
	public static final String _funcName = "力量";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public Evn run(Evn obj) {
		return null;
	}

	private int value;

	@Override
	public void paser(String str) {
		// Empty input keeps the previously stored value.
		if (StringUtils.isEmpty(str)) return;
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
		this.value = (Integer)obj;
	}
}

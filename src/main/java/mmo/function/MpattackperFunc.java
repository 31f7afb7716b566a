/*
 * Keeps a spell attack percentage parsed from the second comma field, e.g. "mpattackper,12" stores
 * 12. run returns null, and the number moves only through getValue and setValue.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 法术攻击百分比
 *
 */
public class MpattackperFunc extends Function {
	public static final String _funcKey = "mpattackper";
	public static final String _funcName = "法攻";
	private int value = 0;

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void paser(String str) {
		// Empty input keeps the current value, which starts at 0.
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		value = Integer.parseInt(temp[1]);
	}

	@Override
	public Evn run(Evn t) {
		return null;
	}

	@Override
	public void setValue(Object v) {
		this.value = (int) v;
	}
}

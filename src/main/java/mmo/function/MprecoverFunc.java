/*
 * Holds one integer read from config and exposed through getValue and setValue; its run ignores
 * the event and returns null.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class MprecoverFunc extends Function {

	public static final String _funcKey = "mprecover";
	public static final String _funcName = "魔法值回复";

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
		// Takes the second comma field, so "mprecover,50" yields 50; empty input keeps the old
		// value.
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
		value =(Integer) obj;
	}

}

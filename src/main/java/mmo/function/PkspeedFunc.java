/*
 * Stores one integer read from config and returned by getValue; run passes the event through
 * unchanged.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class PkspeedFunc extends Function {

	public static final String _funcKey = "pkspeed";
	public static final String _funcName = "攻击速度";

	private int value;

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public Evn run(Evn obj) {
		return obj;
	}

	@Override
	public void paser(String str) {
		if (StringUtils.isEmpty(str))
			return;
		// Reads the second comma field, so "pkspeed,15" gives 15; setValue needs an Integer
		// argument.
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

/*
 * Stores an MP recovery amount from the second comma field, e.g. "mprec,30" gives 30. run returns
 * null, and the number is exposed only through getValue and setValue.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 回复法力
 */
public class MprecFunc extends Function {
	public static final String _funcKey = "mprec";
	public static final String _funcName = "回复法力";
	private int value;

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
		// Empty input returns early, so value keeps its prior setting.
		if(StringUtils.isEmpty(str)){
			return;
		}
		String[] temp=str.split(",");
		value=Integer.parseInt(temp[1]);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object v) {
		this.value=(int)v;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
}

/*
 * Keeps an MP percentage from the second comma field, so "maxmpper,8" stores 8. run returns null
 * and the number passes only through getValue and setValue.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 法力百分比
 */
public class MaxmpperFunc extends Function {
	public static final String _funcKey = "maxmpper";
	public static final String _funcName = "法力百分比";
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
		// Empty input returns early and keeps the prior value.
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

/*
 * Holds one integer taken from the second comma field of its config, so "lifeskill,5" gives 5. run
 * does nothing and returns null.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 生活技能
 */
public class LifeskillFunc extends Function {
	public static final String _funcKey = "lifeskill";
	public static final String _funcName = "LifeskillFunc";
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
		// Empty input keeps the previous value, which is 0 if it was never set.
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
		// Unboxes v, so it must be an Integer or the cast throws.
		this.value=(int)v;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
	
}

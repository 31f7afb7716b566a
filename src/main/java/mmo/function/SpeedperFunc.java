/*
 * Holds a movement speed percentage parsed from field 1 of a comma-separated config. run returns
 * its event unchanged, so the value is only used through getValue and setValue.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 *  影响移动速度百分比
 */
public class SpeedperFunc extends Function {

	public static final String _funcKey = "speedper";
	public static final String _funcName = "移动速度百分比";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public Evn run(Evn obj) {
		return obj;
	}
	private int value;
	@Override
	public void paser(String str) {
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
		// Any argument that is not an Integer throws ClassCastException.
		this.value = (Integer)obj;
	}

}

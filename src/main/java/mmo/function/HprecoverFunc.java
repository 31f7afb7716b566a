/*
 * Holds one integer read from a comma-separated config string and exposes it through getValue and
 * setValue. run does no work and returns null.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class HprecoverFunc extends Function {
	public static final String _funcKey = "hpRecover";
	public static final String _funcName = "生命值回复";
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
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		// Field 0 is skipped, so "x,25" stores 25. A string with only one field throws
		// ArrayIndexOutOfBoundsException.
		this.value = Integer.parseInt(temp[1]);
	}

	@Override
	public Evn run(Evn obj) {

		return null;
	}

	@Override
	public void setValue(Object obj) {
		this.value = (Integer) obj;
	}

}

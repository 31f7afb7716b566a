/*
 * Stores one integer, the second field of its config string; run does nothing and returns null.
 * Key and name are instance fields, not static constants.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class ItemcoolFunc extends Function {

	private String key = "itemcool";
	private String funcName = "药品冷却减少";
	private int value;

	@Override
	public String getFuncKey() {
		return key;
	}

	@Override
	public String getFuncName() {
		return funcName;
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
		// "x,3" stores 3; a string with only one field throws ArrayIndexOutOfBoundsException.
		this.value = Integer.parseInt(temp[1]);
	}

	@Override
	public <T extends Evn> T run(T obj) {
		return null;
	}

	@Override
	public void setValue(Object obj) {
		this.value = (Integer) obj;
	}

}

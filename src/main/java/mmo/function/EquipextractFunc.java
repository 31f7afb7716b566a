/*
 * Item effect whose run only sets delitem to 3 and returns the event; its parsed number is exposed
 * through getValue.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class EquipextractFunc extends Function {
	public static final String _funcKey = "equipextract";
	public static final String _funcName = "属性抽取";

	private int value = 0;

	@Override
	public Evn run(Evn obj) {
		// 3 is the delete code documented on Evn.delitem.
		obj.delitem = 3;
		return obj;
	}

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
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		// Only field 1 is read; fewer than two fields throws ArrayIndexOutOfBoundsException.
		value = Integer.parseInt(temp[1]);
	}

	@Override
	public void setValue(Object obj) {
		value = (Integer) obj;
	}

}

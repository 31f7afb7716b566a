/*
 * Stores a max MP bonus parsed from "maxmp,value[,lv]". run returns null. getValue supplies the
 * figure, scaled by the actor's level when the third field is "lv".
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 魔法值
 */
public class MaxmpFunc extends Function {
	public static final String _funcKey = "maxmp";
	public static final String _funcName = "魔法值";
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
		if(StringUtils.isEmpty(str)){
			return;
		}
		
		String[] temp=str.split(",");
		value=Integer.parseInt(temp[1]);
		if(temp.length > 2)
			addition = temp[2];
	}

	@Override
	public Object getValue() {
		// With "lv" set and an actor in tempEvn, value 20 at level 10 yields 200; otherwise the
		// raw value is returned.
		if (addition.equals("lv") && this.tempEvn != null && this.tempEvn.actor != null) {
			return value*this.tempEvn.actor.getLv();
		}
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

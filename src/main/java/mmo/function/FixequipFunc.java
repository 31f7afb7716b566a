/*
 * Counts down a remaining-battle number. Each run lowers value by one. When it would reach zero or
 * below, value is set to 0 and the event's delitem is set to 1. It is parsed from
 * "fixequip,value,max" and written back in that form by toString; max is only carried along.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class FixequipFunc extends Function{

    public static final String _funcKey = "fixequip";
	public static final String _funcName = "自动修理";
	private int value;
	private int max;
	
	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public Evn run(Evn evn) {
		// e.g. value 3 becomes 2 and delitem is untouched; value 1, 0 or negative all end at 0
		// with delitem 1.
		if(value-1<=0){
			value = 0;
			evn.delitem = 1;
		}else{
			value--;
		}		
		return evn;
	}

	@Override
	public void paser(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		value = Integer.parseInt(temp[1]);
		max = Integer.parseInt(temp[2]);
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
	public void setValue(Object value) {
		this.value = (Integer)value;		
	}

	@Override
	public String getValueStr() {
		return new StringBuilder().append("剩余有效战斗场次:").append(value).toString();
	}
	
	@Override
	public String toString(){
		return new StringBuilder().append(getFuncKey()).append(",").append(value).append(",").append(max).toString();
	}

	@Override
	public String getRemark() {
		return new StringBuilder().append("剩余有效战斗场次:").append(value).toString();
	}
}

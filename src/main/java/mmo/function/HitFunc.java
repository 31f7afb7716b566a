/*
 * Holds a hit value parsed from key,value[,addition] and reports it, scaled by the actor's level
 * when the addition is lv; run does nothing and returns null.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 命中
 */
public class HitFunc extends Function
{
	@Override
	public String getFuncKey()
	{
		return _funcKey;
	}

	public static final String _funcKey = "hit";
	public static final String _funcName = "命中";

	@Override
	public Evn run(Evn obj)
	{
		return null;
	}

	private int value;

	@Override
	public void paser(String str)
	{
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		this.value = Integer.parseInt(temp[1]);
		if (temp.length > 2) {
			this.addition = temp[2];
		}
	}

	@Override
	public Object getValue()
	{
		if (this.addition.equals("lv") && this.tempEvn != null && this.tempEvn.actor != null) {
			// With value 3 and a level-20 actor in tempEvn, this returns 60.
			return value * this.tempEvn.actor.getLv();
		} 
		
		return value;
	}

	@Override
	public String getFuncName()
	{
		return _funcName;
	}

	@Override
	public void setValue(Object obj)
	{
		this.value = ((Integer) obj).intValue();
	}
}

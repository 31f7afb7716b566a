/*
 * Crit-coefficient effect. beforeEvn sets the message's crit to 100. getValue returns the parsed
 * value, multiplied by the actor's level when the optional third field is lv and a temp event with
 * an actor exists.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 暴击系数基础值
 * 
 *  
 */
public class CribaseFunc extends AbsPkEvent 
{
	public static final String _funcKey = "cribase";
	public static final String _funcName = "暴击系数";
	
	@Override
	public String getFuncKey() 
	{
		return _funcKey;
	}
	@Override
	public Evn run(Evn evn) 
	{
		return null;
	}
	
	private int value;

	@Override
	public void paser(String str) 
	{
		// Index 1 is the base value; index 2, when present, is stored in addition.
		if(StringUtils.isEmpty(str)){
			return;
		}
		String[] temp = str.split(",");
		value = Integer.parseInt(temp[1]);
		if(temp.length > 2){
			addition = temp[2];
		}
	}
	
	@Override
	public Object getValue() 
	{
		// Example: value 5 with addition lv at level 20 returns 100.
		if(addition.equals("lv") && tempEvn != null && tempEvn.actor != null){
			return value*tempEvn.actor.getLv();
		}
		return value;
	}

	@Override
	public String getFuncName() {
		return "暴击系数";
	}

	@Override
	public void setValue(Object val) 
	{
		value = (Integer)val;
	}
	
	@Override
	public void beforeEvn(PkMsg msg) 
	{
		// Overwrites any earlier crit value instead of adding to it.
		msg.cri = 100;
	}

}

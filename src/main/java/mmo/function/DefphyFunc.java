/*
 * Physical-defence value effect. paser stores a base value and an optional modifier. getValue
 * returns the base, multiplied by the actor's level when the modifier is lv and the temp event has
 * an actor. run does nothing.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 物理防御
 * 
 *  
 */
public class DefphyFunc extends Function 
{

	public static final String _funcKey = "defphy";
	public static final String _funcName = "物理防御";
	
	private int value;
	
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

	@Override
	public void paser(String str) 
	{
		if(StringUtils.isEmpty(str)){
			return;
		}
		String[] temp = str.split(",");
		// Index 1 base value; index 2, when present, goes to addition.
		value = Integer.parseInt(temp[1]);
		if(temp.length > 2){
			addition = temp[2];
		}
	}
	
	@Override
	public Object getValue() 
	{
		// Example: base 12 with lv at level 10 gives 120.
		if(addition.equals("lv") && tempEvn != null && tempEvn.actor != null){
			return value*tempEvn.actor.getLv();
		}
		return value;
	}

	@Override
	public String getFuncName() {
		return "物理防御";
	}

	@Override
	public void setValue(Object val) 
	{
		// A non-Integer argument throws ClassCastException and null throws NullPointerException on
		// unboxing.
		value = (Integer)val;
	}
}

/*
 * Magic-defence percent effect holding one integer. paser reads index 1 of a comma-separated
 * string, setValue replaces it with an Integer, getValue returns it unchanged, and run does
 * nothing.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 法术防御百分比
 * 
 *  
 */
public class DefmpperFunc extends Function 
{

	public static final String _funcKey = "defmpper";
	public static final String _funcName = "法防百分比";
	
	private int value;
	
	@Override
	public String getFuncKey() 
	{
		return _funcKey;
	}

	@Override
	public String getFuncName() 
	{
		return _funcName;
	}
	
	@Override
	public Object getValue() 
	{
		return value;
	}

	@Override
	public void paser(String str) 
	{
		// Empty input keeps the previous value, which starts at 0.
		if(StringUtils.isEmpty(str)){
			return;
		}
		String[] temp = str.split(",");
		value = Integer.parseInt(temp[1]);
	}

	@Override
	public Evn run(Evn evn) 
	{
		return null;
	}

	@Override
	public void setValue(Object val) 
	{
		value = (Integer)val;
	}
}

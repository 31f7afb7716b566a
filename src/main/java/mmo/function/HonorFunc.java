/*
 * Stores one honor amount parsed from a key,value string and exposes it through getValue and
 * setValue; run returns null.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 荣誉
 */
public class HonorFunc extends Function
{
	@Override
	public String getFuncKey()
	{
		return _funcKey;
	}

	public static final String _funcKey = "honor";
	public static final String _funcName = "HonorFunc";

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
	}

	@Override
	public Object getValue()
	{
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
		// setValue expects an Integer, and any other type fails the cast.
		this.value = ((Integer) obj).intValue();
	}
	
}

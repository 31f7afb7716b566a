/*
 * Holds an HP recovery amount parsed from key,value and exposed through getValue and setValue; run
 * does nothing and returns null.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 自动回气血
 */
public class HprecFunc extends Function
{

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
	public static final String _funcKey = "hprec";
	public static final String _funcName = "自动回气血";

	/**
	 * Stays 0 when paser receives an empty string.
	 */
	private int value = 0;
	
	@Override
	public Object getValue()
	{
		return value;
	}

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
	public Evn run(Evn obj)
	{
		return null;
	}

	@Override
	public void setValue(Object obj) {
		this.value = ((Integer) obj).intValue();
	}
}

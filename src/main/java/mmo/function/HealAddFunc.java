/*
 * Declares the healadd key and its name; all effect behaviour comes from AbsPkEvent.
 */
package mmo.function;

import mmo.pk.evn.AbsPkEvent;

/**
 * 治疗加成
 */
public class HealAddFunc extends AbsPkEvent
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
	public static final String _funcKey = "healadd";
	public static final String _funcName = "治疗加成";

}

/*
 * Declares only the key criper and its display name; everything else comes from AbsPkEvent.
 */
package mmo.function;

import mmo.pk.evn.AbsPkEvent;

/**
 * 
 * 暴击百分比
 * 
 *  
 */
public class CriperFunc extends AbsPkEvent
{
	public static final String _funcKey = "criper";
	public static final String _funcName = "暴击百分比";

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
}

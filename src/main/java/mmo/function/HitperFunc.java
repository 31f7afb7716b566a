/*
 * Declares the Hitper attribute key and its name; value handling comes from BaseAttributeFunc.
 */
package mmo.function;

/**
 * 命中百分比
 */
public class HitperFunc extends BaseAttributeFunc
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
	public static final String _funcKey = "Hitper";
	public static final String _funcName = "命中百分比";

}

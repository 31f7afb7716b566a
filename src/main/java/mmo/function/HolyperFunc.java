/*
 * Declares the holyper attribute key and its name; value handling comes from BaseAttributeFunc.
 */
package mmo.function;

/**
 * 神圣攻击百分比
 */
public class HolyperFunc extends BaseAttributeFunc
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
	public static final String _funcKey = "holyper";
	public static final String _funcName = "神圣攻击百分比";

}

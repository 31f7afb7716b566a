/*
 * Declares the holyresper attribute key and its name; value handling comes from BaseAttributeFunc.
 */
package mmo.function;

/**
 * 神圣抗性百分比
 */
public class HolyresperFunc extends BaseAttributeFunc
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
	public static final String _funcKey = "holyresper";
	public static final String _funcName = "神圣抗性百分比";

}

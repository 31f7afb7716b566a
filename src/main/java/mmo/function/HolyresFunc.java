/*
 * Declares the holyres attribute key and its name; value handling comes from BaseAttributeFunc.
 */
package mmo.function;

/**
 * 神圣抗性
 */
public class HolyresFunc extends BaseAttributeFunc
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
	public static final String _funcKey = "holyres";
	public static final String _funcName = "神圣抗性";

}

/*
 * Declares the hpper attribute key and its name; value handling comes from BaseAttributeFunc.
 */
package mmo.function;

/**
 * 气血百分比
 */
public class HpperFunc extends BaseAttributeFunc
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
	public static final String _funcKey = "hpper";
	public static final String _funcName = "气血百分比";

}

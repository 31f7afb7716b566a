/*
 * Declares the holy attribute key and its name; value handling comes from BaseAttributeFunc.
 */
package mmo.function;

/**
 * 神圣攻击
 */
public class HolyFunc extends BaseAttributeFunc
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
	public static final String _funcKey = "holy";
	public static final String _funcName = "神圣攻击";

}

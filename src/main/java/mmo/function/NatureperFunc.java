/*
 * Attribute function keyed "natureper"; everything except its key and name comes from
 * BaseAttributeFunc.
 */
package mmo.function;

public class NatureperFunc extends BaseAttributeFunc{

	public static final String _funcKey = "natureper";
	public static final String _funcName = "自然攻击百分比";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
	
}

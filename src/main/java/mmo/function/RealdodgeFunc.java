/*
 * Attribute function keyed "realdodge"; everything except its key and name comes from
 * BaseAttributeFunc.
 */
package mmo.function;

public class RealdodgeFunc extends BaseAttributeFunc{

	public static final String _funcKey = "realdodge";
	public static final String _funcName = "闪率";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
}

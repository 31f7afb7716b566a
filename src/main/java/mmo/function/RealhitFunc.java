/*
 * Attribute function keyed "realhit"; everything except its key and name comes from
 * BaseAttributeFunc.
 */
package mmo.function;

public class RealhitFunc extends BaseAttributeFunc{

	public static final String _funcKey = "realhit";
	public static final String _funcName = "命中率";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
}

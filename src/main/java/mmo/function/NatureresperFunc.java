/*
 * Attribute function keyed "natureresper"; everything except its key and name comes from
 * BaseAttributeFunc.
 */
package mmo.function;

public class NatureresperFunc extends BaseAttributeFunc{

	public static final String _funcKey = "natureresper";
	public static final String _funcName = "自然抗性百分比";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
	
}

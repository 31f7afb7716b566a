/*
 * Attribute function keyed "natureres"; everything except its key and name comes from
 * BaseAttributeFunc.
 */
package mmo.function;

public class NatureresFunc extends BaseAttributeFunc {

	public static final String _funcKey = "natureres";
	public static final String _funcName = "自然抗性";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

/*
 * Supplies only the key comaresper and its display name; all other behaviour comes from
 * BaseAttributeFunc.
 */
package mmo.function;

public class ComaresperFunc extends BaseAttributeFunc {

	public static final String _funcKey = "comaresper";
	public static final String _funcName = "昏迷抗性百分比";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}



}

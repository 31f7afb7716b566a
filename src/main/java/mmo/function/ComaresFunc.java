/*
 * Supplies only the key comares and its display name; all other behaviour comes from
 * BaseAttributeFunc.
 */
package mmo.function;

public class ComaresFunc extends BaseAttributeFunc {

	public static final String _funcKey = "comares";
	public static final String _funcName = "昏迷抗性";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

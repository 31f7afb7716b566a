/*
 * Supplies only the key coma and its display name; all other behaviour comes from
 * BaseAttributeFunc.
 */
package mmo.function;

public class ComaFunc extends BaseAttributeFunc {

	public static final String _funcKey = "coma";
	public static final String _funcName = "昏迷";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

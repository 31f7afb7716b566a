/*
 * Supplies only the key chaos and its display name; all other behaviour comes from
 * BaseAttributeFunc.
 */
package mmo.function;

public class ChaosFunc extends BaseAttributeFunc {

	public static final String _funcKey = "chaos";
	public static final String _funcName = "混乱攻击";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

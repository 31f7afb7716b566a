/*
 * Supplies only the key chaosres and its display name; all other behaviour comes from
 * BaseAttributeFunc.
 */
package mmo.function;

public class ChaosresFunc extends BaseAttributeFunc {

	public static final String _funcKey = "chaosres";
	public static final String _funcName = "混乱抗性";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

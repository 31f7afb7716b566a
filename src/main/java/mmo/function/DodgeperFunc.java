/*
 * Attribute effect keyed "Dodgeper"; parsing and value handling are inherited from
 * BaseAttributeFunc.
 */
package mmo.function;

public class DodgeperFunc extends BaseAttributeFunc {
	public static final String _funcKey = "Dodgeper";
	public static final String _funcName = "闪避百分比";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

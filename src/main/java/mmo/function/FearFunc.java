/*
 * Attribute effect keyed "fear"; parsing and value handling are inherited from BaseAttributeFunc.
 */
package mmo.function;

public class FearFunc extends BaseAttributeFunc {
	public static final String _funcKey = "fear";
	public static final String _funcName = "恐惧";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

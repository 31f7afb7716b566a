/*
 * Attribute effect keyed "fearres"; parsing and value handling are inherited from
 * BaseAttributeFunc.
 */
package mmo.function;

public class FearresFunc extends BaseAttributeFunc {
	public static final String _funcKey = "fearres";
	public static final String _funcName = "恐惧抗性";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

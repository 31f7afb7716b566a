/*
 * Attribute effect keyed "fearresper"; parsing and value handling are inherited from
 * BaseAttributeFunc.
 */
package mmo.function;

public class FearresperFunc extends BaseAttributeFunc {
	public static final String _funcKey = "fearresper";
	public static final String _funcName = "恐惧抗性百分比";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

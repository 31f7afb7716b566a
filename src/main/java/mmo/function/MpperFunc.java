/*
 * Supplies only the "mpper" key and name; everything else is inherited from BaseAttributeFunc.
 */
package mmo.function;

/**
 * 法力百分比
 */
public class MpperFunc extends BaseAttributeFunc {
	public static final String _funcKey = "mpper";
	public static final String _funcName = "法力百分比";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
}

/*
 * Attribute effect keyed "dmgreduceper"; all parsing and value handling come from
 * BaseAttributeFunc, this class adds key and name.
 */
package mmo.function;

public class DmgreduceperFunc extends BaseAttributeFunc {
	public static final String _funcKey = "dmgreduceper";
	public static final String _funcName = "伤害减免百分比";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

/*
 * Attribute effect keyed "DmgAddper"; parsing and value handling are inherited from
 * BaseAttributeFunc, so this class only supplies key and name.
 */
package mmo.function;

public class DmgaddperFunc extends BaseAttributeFunc {
	public static final String _funcKey = "DmgAddper";
	public static final String _funcName = "附加伤害百分比";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

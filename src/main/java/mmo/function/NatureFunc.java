/*
 * Attribute function keyed "nature"; everything except its key and name comes from
 * BaseAttributeFunc.
 */
package mmo.function;

public class NatureFunc extends BaseAttributeFunc {

	public static final String _funcKey = "nature";
	public static final String _funcName = "自然攻击";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}

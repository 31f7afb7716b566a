/*
 * Registers the "Strikeper" key, capital letter included, and its name on top of the inherited
 * BaseAttributeFunc behaviour.
 */
package mmo.function;

/**
 * 强袭攻击百分比
 */
public class StrikeperFunc extends BaseAttributeFunc{

	public static final String _funcKey = "Strikeper";
	public static final String _funcName = "强袭攻击百分比";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
	
}

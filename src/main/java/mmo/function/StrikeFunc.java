/*
 * Registers the "strike" key and its name on top of the inherited BaseAttributeFunc behaviour.
 */
package mmo.function;

public class StrikeFunc extends BaseAttributeFunc {

	public static final String _funcKey = "strike";
	public static final String _funcName = "野蛮攻击";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
	
}

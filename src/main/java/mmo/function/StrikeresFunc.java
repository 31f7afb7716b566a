/*
 * Registers the "Strikeres" key and its name on top of the inherited BaseAttributeFunc behaviour.
 */
package mmo.function;

public class StrikeresFunc extends BaseAttributeFunc {

	public static final String _funcKey = "Strikeres";
	public static final String _funcName = "野蛮抗性";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
	
}

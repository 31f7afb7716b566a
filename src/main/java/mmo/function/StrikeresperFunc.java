/*
 * Registers the "strikeresper" key and its name on top of the inherited BaseAttributeFunc
 * behaviour.
 */
package mmo.function;

public class StrikeresperFunc extends BaseAttributeFunc {

	public static final String _funcKey = "strikeresper";
	public static final String _funcName = "强袭抗性百分比";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
}

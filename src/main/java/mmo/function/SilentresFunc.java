/*
 * Registers the "silentres" key and its name on top of the inherited BaseAttributeFunc behaviour.
 */
package mmo.function;

public class SilentresFunc extends BaseAttributeFunc {
	public static final String _funcKey = "silentres";
	public static final String _funcName = "沉默抗性";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
}

/*
 * Registers the "silentresper" key and its name on top of the inherited BaseAttributeFunc
 * behaviour.
 */
package mmo.function;

public class SilentresperFunc extends BaseAttributeFunc {
	public static final String _funcKey = "silentresper";
	public static final String _funcName = "沉默抗性百分比";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
}

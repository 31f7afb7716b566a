/*
 * Registers the "silent" key and its name on top of the inherited BaseAttributeFunc behaviour.
 */
package mmo.function;

public class SilentFunc extends BaseAttributeFunc {

	public static final String _funcKey = "silent";
	public static final String _funcName = "沉默";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}

}

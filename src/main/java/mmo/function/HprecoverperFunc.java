/*
 * Adds only a key and a display name to BaseAttributeFunc. Its run does nothing and returns null.
 */
package mmo.function;

public class HprecoverperFunc extends BaseAttributeFunc {
	public static final String _funcKey = "HpRecoverper";
	public static final String _funcName = "自动回气血百分比";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public <T extends Evn> T run(T obj) {

		return null;
	}

}

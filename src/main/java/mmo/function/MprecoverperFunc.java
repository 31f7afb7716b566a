/*
 * Attribute function keyed "mprecoverper" that takes everything except its key, name and run from
 * BaseAttributeFunc; its run returns null.
 */
package mmo.function;

public class MprecoverperFunc extends BaseAttributeFunc {

	public static final String _funcKey = "mprecoverper";
	public static final String _funcName = "自动回法力百分比";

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

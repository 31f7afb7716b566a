/*
 * Binds the toughness-percent key and name to the shared attribute handling inherited from
 * BaseAttributeFunc.
 */
package mmo.function;

public class ResperFunc extends BaseAttributeFunc {

    public static final String _funcKey = "Resper";

    public static final String _funcName = "韧性百分比";

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

}

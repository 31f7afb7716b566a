/*
 * Holds one integer read from the second comma-separated field of its config. run does nothing and
 * returns null.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class TongFunc extends Function {

    public static final String _funcKey = "tong";

    public static final String _funcName = "TongFunc";

    private int value;

    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public Evn run(Evn obj) {

        return null;
    }

    public void paser(String str) {
        if (StringUtils.isEmpty(str)) {
            return;
        }

        String[] temp = str.split(",");

        this.value = Integer.parseInt(temp[1]);

    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    @Override
    public void setValue(Object obj) {
        // Any argument other than an Integer throws ClassCastException, and null fails when
        // unboxed into the int field.
        this.value = (Integer) obj;
    }

}

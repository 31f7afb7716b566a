/*
 * Registers the shield key and name; its end hook is empty, so it adds nothing at stage end.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

// 护盾
public class ShieldFunc extends AbsPkEvent {

    public static final String _funcKey = "shield";

    public static final String _funcName = "护盾";

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    @Override
    public void endEvn(PkMsg msg) {}

}

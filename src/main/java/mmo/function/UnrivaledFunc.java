/*
 * Makes the target unattackable for the current exchange by setting tager.beforePk to CanPk.not
 * during the runBeforePkBuffs stage. It has no configuration to parse.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

public class UnrivaledFunc extends AbsPkEvent {

    public static final String _funcKey = "unrivaled";

    public static final String _funcName = "无敌";

    private int value = 0;

    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    @Override
    public void paserBefore(String str) {

    }

    /**
     * 目标本次不可被攻击<br>
     * 
     * @param msg
     */
    public void beforeEvn(PkMsg msg) {

        if (!this.isState(msg, PkMsg.PkEventProcess.runBeforePkBuffs)) {
            return;
        }

        msg.tager.beforePk = PkMsg.CanPk.not;
    }

}

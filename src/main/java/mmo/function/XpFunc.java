/*
 * Special skill that clears the target's dodge and sets an overwhelming hit value before the hit.
 * At the end it replaces the damage with an amount based on the level gap. After the exchange it
 * resets the caster's XP to 0.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

/**
 * xp技能<br>
 */
public class XpFunc extends AbsPkEvent {

    public static final String _funcKey = "xp";

    public static final String _funcName = "xp技";

    @Override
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
     * 目标闪避清零，命中必中<br>
     * 
     * @param msg
     */
    public void beforeEvn(PkMsg msg) {
        // No stage check is made here, so both values are overwritten on every beforeEvn call.
        msg.tager.dodge = 0;
        msg.hit = 9999999;
    }

    @Override
    public void paserEnd(String str) {

    }

    @Override
    public void endEvn(PkMsg msg) {

        Actor my = msg.getActor(msg.uuid);
        Actor t = msg.getActor(msg.tager.tagerUuid);

        if (t == null) {
            return;
        }

        // Full max HP when the caster is at most two levels below, e.g. caster 40 against target
        // 42.
        if (my.getLv() >= t.getLv() - 2) {
            msg.tager.hurtHp = t.getMaxHp();
        } else {

            // The damage percent is 100 minus 10 times the gap beyond two levels, and the long
            // cast keeps the product from overflowing int. For caster 30 against target 35 the gap
            // is 3, so 70% of 1000 is 700.
            int maxHp = t.getMaxHp();

            // Each level of gap beyond two removes 10% of max HP from the damage, e.g.
            // levels 30 vs 45 give a value below zero.
            int hu = (int) (((long) (100 - (t.getLv() - 2 - my.getLv()) * 10) * maxHp) / 100);

            // 伤害最低为最大生命值的10%
            hu = (((hu * 100) / maxHp < 10) ? (((maxHp * 10) / 100)) : hu);

            // Caster 30 against target 42 gives 0 for max HP 1000, which the floor above raises to
            // 100.
            msg.tager.hurtHp = hu;
        }

    }

    @Override
    public void paserPkEnd(String str) {

    }

    /**
     * 释放后清空xp<br>
     * 
     * @param msg
     */
    public void pkEndEvn(PkMsg msg) {
        // Clears the caster's XP in the pk-end stage, again without a stage check.
        msg.getActor(msg.uuid).setXp(0);
    }

}

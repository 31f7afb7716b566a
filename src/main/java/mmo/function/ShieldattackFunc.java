/*
 * Absorbs incoming HP damage with a pool set to a percent of the caster's attack, and removes its
 * buff once the pool runs out. init sizes the pool. If init did not run, endEvn sizes it from the
 * message's attack at the first fight end. run sets rt to 0 once the pool is spent.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

// 护盾
public class ShieldattackFunc extends AbsPkEvent {

    public static final String _funcKey = "shieldattack";

    public static final String _funcName = "护盾";

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public <T extends Evn> T run(T obj) {
        if(allattack <= 0) {
            obj.rt = 0;
        }
        return obj;
    }

    public int attack = 0;

    /**
     * -1 means the pool is not yet sized; 0 or less means it is spent.
     */
    public int allattack = -1;

    @Override
    public String getFuncName() {
        return _funcName;
    }

    @Override
    public void endEvn(PkMsg msg) {

        if(!isState(msg, PkMsg.PkEventProcess.pkEnd)) {
            return;
        }

        if(msg == null) {
            return;
        }

        if(msg.tager == null) {
            return;
        }

        if(this.allattack == -1) {
            this.allattack = msg.attack * this.endValue / 100;
        }

        // Only a negative hurtHp counts as damage to absorb.
        if(msg.tager.hurtHp >= 0) {
            return;
        }

        // 护盾使用结束了
        if(allattack <= 0) {

            // 去掉这个buff
            Actor actor = msg.getActor(msg.tager.tagerUuid);
            if(actor != null) {
                actor.getBuffs().removeBuff(msg.temp);
            }

            return;
        }

        // 伤害值
        int hh = Math.abs(msg.tager.hurtHp);
        // With a pool of 300, hurtHp -500 becomes -200 and empties the pool; hurtHp -100 becomes 0
        // and leaves a pool of 200.
        if(hh >= allattack) {
            hh = hh - allattack;
            allattack = 0;
            msg.tager.hurtHp = -hh;
        } else {
            allattack = allattack - hh;
            msg.tager.hurtHp = 0;
        }

        msg.tager.isIn = 1;

        // Removes the buff on the same hit that empties the pool, not on the next one.
        if(allattack <= 0) {
            // 去掉这个buff
            Actor actor = msg.getActor(msg.tager.tagerUuid);
            if(actor != null) {
                actor.getBuffs().removeBuff(msg.temp);
            }

            return;
        }

    }

    @Override
    public void init(Actor attacker, Actor target) {
        this.attack = attacker.getAttack();
        this.allattack = this.attack * this.endValue / 100;
    }

}

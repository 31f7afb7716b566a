/*
 * Gives a percent chance to heal the acting unit when its own buff stage ends. paserEnd reads the
 * chance and the heal percent from a comma list. endEvn rolls the chance, then heals by a share of
 * the unit's attack.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class RehpranFunc extends AbsPkEvent {

    public static final String _funcKey = "rehpran";

    public static final String _funcName = "几率附带治疗";

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    int ran = 0;

    @Override
    public void paserEnd(String text) {
        if(StringUtils.isEmpty(text)) {
            return;
        }
        String[] temp = text.split(",");
        this.ran = Integer.parseInt(temp[1]);
        this.endValue = Integer.parseInt(temp[2]);
    }

    @Override
    public void endEvn(PkMsg msg) {

        // Carries on only when the roll from 0 to 99 is below ran, so ran 30 passes on 30 of the
        // 100 values.
        if(ran <= RandomUtils.nextInt(100)) {
            return;
        }

        if(msg.pkEvnProcess == PkMsg.PkEventProcess.runMyBuffEnd) {

            Actor actor = msg.getActor(msg.uuid);
            // Multiplies before dividing: attack 400 with endValue 15 heals 60.
            actor.incHp(msg, actor.getAttack() * this.endValue / 100);

        }

    }

}

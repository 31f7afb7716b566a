/*
 * Drains HP: at stage end the caster gains a percent of the target's maximum HP. paserEnd reads
 * the percent and sets isMy, which limits the effect to the caster's own buff-end stage. If
 * paserEnd never sets it, endEvn runs at every stage except that one.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

public class ShieldhpFunc extends AbsPkEvent {

    public static final String _funcKey = "shieldhp";

    public static final String _funcName = "吸hp";

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    public boolean isMy;

    public int typeId;

    @Override
    public void paserEnd(String text) {
        if(StringUtils.isEmpty(text)) {
            return;
        }
        String[] temp = text.split(",");
        this.endValue = Integer.parseInt(temp[1]);
        this.isMy = true;
    }

    @Override
    public void endEvn(PkMsg msg) {
        if(this.isMy) {
            if(!isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
                return;
            }
        } else {
            if(isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
                return;
            }
        }

        // endValue 5 on a target with 4000 max HP gives the caster 200.
        final int hp = msg.getActor(msg.tager.tagerUuid).getMaxHp() * this.endValue / 100;
        msg.getActor(msg.uuid).incHp(msg, hp);

    }

}

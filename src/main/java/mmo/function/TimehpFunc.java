/*
 * Restores part of the target's max HP after a non-buff hit that leaves hurtHp negative. A
 * comma-separated config string sets the chance, the heal percent and a cooldown in seconds. The
 * random roll comes before the cooldown check, and lastTime moves only when a heal actually
 * happens.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * 几率加HP<br>
 */
public class TimehpFunc extends AbsPkEvent {

    public static final String _funcKey = "timehp";

    public static final String _funcName = "机率时间加hp";

    public int ran;

    public int rage;

    /**
     * Set when the object is built, so no heal can fire until rage seconds after creation.
     */
    public long lastTime = System.currentTimeMillis();

    public String getFuncKey() {
        return _funcKey;
    }

    public String getFuncName() {
        return _funcName;
    }

    @Override
    public void paserEnd(String str) {

        if (StringUtils.isEmpty(str)) {
            return;
        }

        // Field 0 is not read, and fewer than four fields throws ArrayIndexOutOfBoundsException.
        String[] temp = str.split(",");

        this.ran = Integer.parseInt(temp[1]);

        this.endValue = Integer.parseInt(temp[2]);

        this.rage = Integer.parseInt(temp[3]);
    }

    @Override
    public void endEvn(PkMsg msg) {
        if (!this.isState(msg, PkMsg.PkEventProcess.runBuffEnd)) {
            return;
        }

        int r = RandomUtils.nextInt(100);

        // nextInt(100) yields 0..99 and only r <= ran passes, so ran 30 lets 31 of the 100 rolls
        // through.
        if (r > ran) {
            return;
        }

        // Elapsed milliseconds are truncated to whole seconds, so 2999 ms counts as 2.
        if ((System.currentTimeMillis() - this.lastTime) / 1000 < rage) {
            return;
        }

        if (msg.at != PkMsg.AttackType.Buff) {
            if (msg.tager.hurtHp < 0) {
                this.lastTime = System.currentTimeMillis();
                // Integer arithmetic: max HP 5000 with endValue 10 heals 500.
                int hp = msg.getActor(msg.tager.tagerUuid).getMaxHp() * this.endValue / 100;
                msg.getActor(msg.tager.tagerUuid).incHp(msg, hp);
            }
        }

    }

}

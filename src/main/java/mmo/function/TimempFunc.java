/*
 * Restores part of the target's max MP after a non-buff hit with negative hurtHp, gated by a
 * random roll and then a cooldown. Here the cooldown is converted to milliseconds when parsed, so
 * elapsed time is compared without truncation.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * 几率加mp<br>
 */
public class TimempFunc extends AbsPkEvent {

    public static final String _funcKey = "timemp";

    public static final String _funcName = "机率时间加mp";

    public int ran;

    public int rage;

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

        String[] temp = str.split(",");

        this.ran = Integer.parseInt(temp[1]);

        this.endValue = Integer.parseInt(temp[2]);

        // Stored in milliseconds, so a config value of 5 becomes 5000.
        this.rage = Integer.parseInt(temp[3]) * 1000;
    }

    @Override
    public void endEvn(PkMsg msg) {
        if (!this.isState(msg, PkMsg.PkEventProcess.runBuffEnd)) {
            return;
        }

        int r = RandomUtils.nextInt(100);

        // Passes for r from 0 to ran, so ran 20 lets 21 of the 100 possible rolls through.
        if (r > ran) {
            return;
        }

        if (System.currentTimeMillis() - this.lastTime < rage) {
            return;
        }

        if (msg.at != PkMsg.AttackType.Buff) {
            if (msg.tager.hurtHp < 0) {
                // The cooldown restarts only when MP is granted, not on every roll that passes.
                this.lastTime = System.currentTimeMillis();
                // Integer arithmetic: max MP 800 with endValue 15 gives 120.
                int mp = msg.getActor(msg.tager.tagerUuid).getMaxMp() * this.endValue / 100;
                msg.getActor(msg.tager.tagerUuid).incMp(msg, mp);
            }
        }

    }

}

/*
 * Counts the days on which the event occurs. The last counted day is stored as yyyyMMdd in the
 * bean's "date" parameter, and the honour completes when the day count reaches the configured
 * target.
 */
package mmo.honour.evn;

import common.utils.DateUtils;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class GameEvn extends AbsHonourEvn {

    private String string = null;
    private int count;

    public static String key = "game";

    @Override
    public String getEvnStr() {
        return string;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void paser(String str) {
        string = str;
        String[] s = str.split(",");
        count = Integer.parseInt(s[1]);
    }

    @Override
    public void run(Evn evn, HonourBean hb) {
        // Value grows by at most one per calendar day: two events on the same day add only 1.
        String time = hb.getParamStr("date");
        String now = DateUtils.formatDate(System.currentTimeMillis(),
                "yyyyMMdd");
        if (time == null) {
            hb.setParam("date", now);
            value += 1;
        } else {
            // The dates are compared as text, so any stored date different from today counts,
            // including an earlier one restored from data.
            if (!time.equals(now)) {
                hb.setParam("date", now);
                value += 1;
            }
        }
        // After the target is reached, the clamp and the completion stamp repeat on every call,
        // including same-day ones.
        if (value >= count) {
            value = count;
            setCompleteTime();
        }
    }
}

package mmo.honour.evn;

import mmo.PlayerService;
import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.master.Master;

/**
 * Sets progress from the player's apprentice count, but only while getMaster() on the player's
 * Master record returns 0. It caps progress at the configured count and records completion when it
 * is reached.
 */
public class FinishMstershipEvn extends AbsHonourEvn {

    private String string = null;
    private int count;

    public static String key = "finish";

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
        // Neither the player nor the Master record is null-checked.
        Master master = PlayerService.getPlayer(evn.uuid).getMaster();
        if (master.getMaster() != 0) {
            return;
        }
        // Value is overwritten, not incremented, so it can fall if the count drops; with count 3
        // and 5 apprentices it is clamped to 3.
        value = master.getApprenticeCount();
        if (value >= count) {
            value = count;
            setCompleteTime();
        }
    }
}

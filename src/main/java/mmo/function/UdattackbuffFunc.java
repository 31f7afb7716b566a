/*
 * After a non-buff attack that leaves hurtHp negative, this may add a configured buff between
 * attacker and target in either direction. It first requires the runBuffEnd stage, then optional
 * filters on the skill's type id and on a buff type the target already holds. A pa-percent roll
 * decides last.
 */
package mmo.function;

import mmo.BuffService;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class UdattackbuffFunc extends AbsPkEvent {

    public static final String _funcKey = "udattackbuff";

    public static final String _funcName = "udattackbuff";

    public int typeId = -1;

    public int buffId;

    public int pa;

    private boolean isMy;

    private int rage;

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

        // Value -1 disables the skill type filter, and so does keeping the default when the string
        // is empty.
        this.typeId = Integer.parseInt(temp[1]);
        // Value -1 disables the check that the target already holds this buff type.
        this.buffId = Integer.parseInt(temp[2]);
        // The buff id passed to BuffService.addBuff.
        this.endValue = Integer.parseInt(temp[3]);
        this.pa = Integer.parseInt(temp[4]);

        // Value 0 passes the attacker first and the target second to addBuff, and any other value
        // swaps the two actors.
        this.isMy = (Integer.parseInt(temp[5]) == 0);

    }

    @Override
    public void endEvn(PkMsg msg) {

        if (msg.at != PkMsg.AttackType.Buff) {

            if (msg.tager.hurtHp >= 0) {
                return;
            }

            if (!this.isState(msg, PkMsg.PkEventProcess.runBuffEnd)) {
                return;
            }

            if (this.typeId != -1 && StaticData.getSkillTemplate(msg.skillId).getTypeId() != this.typeId) {
                return;
            }

            if (this.buffId != -1
                    && !msg.getActor(msg.tager.tagerUuid).getBuffs().hasBuffTypeId(this.buffId)) {
                return;
            }

            int r = RandomUtils.nextInt(100);

            // nextInt(100) gives 0..99, so pa 25 passes exactly 25 of 100 rolls, pa 0 never passes
            // and pa 100 always does.
            if (r < pa) {
                if (msg.tager == null) {
                    return;
                }

                if (this.isMy) {
                    BuffService.addBuff(msg.getActor(msg.uuid), msg.getActor(msg.tager.tagerUuid), this.endValue);
                } else {
                    BuffService.addBuff(msg.getActor(msg.tager.tagerUuid), msg.getActor(msg.uuid), this.endValue);
                }

            }

        }
    }

}

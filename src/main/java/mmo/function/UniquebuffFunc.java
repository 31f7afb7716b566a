/*
 * Spreads a buff that can sit on only one target per caster. On a pa-percent roll, the buff is
 * removed from the actor recorded in self.skillTempTagerUuid and added to the current target,
 * whose uuid then replaces the record. It runs in the runMyBuffEnd stage and is skipped for skills
 * of target type 1 whose hit was dodged or missed.
 */
package mmo.function;

import mmo.BuffService;
import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class UniquebuffFunc extends AbsPkEvent {

    public static final String _funcKey = "uniquebuff";

    public static final String _funcName = "传染uniquebuff";

    public int buffId;

    public int pa;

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

        // endValue is the buff id that is both removed and added.
        this.endValue = Integer.parseInt(temp[1]);
        // Chance in percent. Since the check is nextInt(100) < pa, pa 40 passes 40 of 100 rolls.
        this.pa = Integer.parseInt(temp[2]);
    }

    public void endEvn(PkMsg msg) {

        // 攻击被闪避或未命中时不触发
        if (StaticData.getSkillTemplate(msg.skillId).getTagert() == 1) {
            if (msg.tager.isDodge == 1 || msg.tager.isHit == 1) {
                return;
            }
        }

        if (!this.isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
            return;
        }

        int r = RandomUtils.nextInt(100);

        if (r < pa) {

            // 同一时间只保留在一个目标身上
            Actor self = msg.getActor(msg.uuid);
            // A value of 0 or less means no earlier target is recorded. If the recorded actor is
            // not found, the removal is skipped but the new buff is still added.
            if(self.skillTempTagerUuid >0){
                Actor skillTarget = msg.getActor(self.skillTempTagerUuid);
                if(skillTarget!=null){
                    skillTarget.getBuffs().removeBuff(endValue);
                }
            }

            BuffService.addBuff(msg.getActor(msg.uuid), msg.getActor(msg.tager.tagerUuid), this.endValue);
            // Recorded after adding, so hitting the same target again removes and then re-adds the
            // buff there.
            self.skillTempTagerUuid = msg.tager.tagerUuid;
        }
    }

}

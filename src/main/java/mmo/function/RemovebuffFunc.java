/*
 * Dispels buffs at three points of a fight. It acts on the target when the caster's own buff stage
 * ends, on the caster when the fight ends, and on the caster before the fight starts. Each point
 * has its own parse method reading a comma list. paserEnd and paserPkEnd both write the shared
 * typeId, so whichever is parsed later sets the skill-type filter for both hooks.
 */
package mmo.function;

import mmo.BuffService;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class RemovebuffFunc extends AbsPkEvent {
    public static final String _funcKey = "removebuff";

    public static final String _funcName = "驱散";

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    /**
     * The value -1 turns off the skill-type filter.
     */
    private int typeId = -1;// 不限制类型

    @Override
    public void paserEnd(String text) {
        if(StringUtils.isEmpty(text)) {
            return;
        }
        String[] temp = text.split(",");
        this.typeId = Integer.parseInt(temp[1]);
        this.endValue = Integer.parseInt(temp[2]);
    }

    @Override
    public void paserPkEnd(String text) {
        if(StringUtils.isEmpty(text)) {
            return;
        }
        String[] temp = text.split(",");
        this.typeId = Integer.parseInt(temp[1]);
        this.pkEndValue = Integer.parseInt(temp[2]);
    }

    @Override
    public void endEvn(PkMsg msg) {
        if(!isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
            return;
        }

        if(this.typeId != -1 && this.typeId != StaticData.getSkillTemplate(msg.skillId).getTypeId()) {
            return;
        }

        // A positive value is passed to BuffService as the buff to remove from the target. Zero or
        // a negative value goes to removeBuffUpOrDown unchanged.
        if(this.endValue > 0) {
            BuffService.removeBuff(msg.tager.tagerUuid, this.endValue);
        } else {
            msg.getActor(msg.tager.tagerUuid).getBuffs().removeBuffUpOrDown(this.endValue);
        }

    }

    @Override
    public void pkEndEvn(PkMsg msg) {

        if(!isState(msg, PkMsg.PkEventProcess.runPkEnd)) {
            return;
        }

        if(this.typeId != -1 && this.typeId != StaticData.getSkillTemplate(msg.skillId).getTypeId()) {
            return;
        }

        // Same split as endEvn, but it acts on the caster and uses the fight-end value.
        if(this.pkEndValue > 0) {
            BuffService.removeBuff(msg.uuid, this.pkEndValue);
        } else {
            msg.getActor(msg.uuid).getBuffs().removeBuffUpOrDown(this.pkEndValue);
        }

    }

    int pkbefore = 0;

    @Override
    public void paserPkBefore(String text) {
        if(StringUtils.isEmpty(text)) {
            return;
        }
        String[] temp = text.split(",");
        this.pkbefore = Integer.parseInt(temp[1]);
    }

    @Override
    public void pkBefore(PkMsg msg) {
        // Runs without a stage check and uses the id from paserPkBefore, which stays 0 if that
        // method never parsed text.
        BuffService.removeBuff(msg.uuid, this.pkbefore);
    };

}

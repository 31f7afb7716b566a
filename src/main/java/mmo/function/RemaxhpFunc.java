/*
 * Restores a percent of maximum HP when a skill's buff stage ends, optionally only for one skill
 * type. paserEnd reads the percent and the type, where -1 accepts any type. endEvn heals the
 * acting unit in its own buff-end stage and the target in the target buff-end stage.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class RemaxhpFunc extends AbsPkEvent {

    public static final String _funcKey = "remaxhp";

    public static final String _funcName = "回复hp";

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
        this.typeId = Integer.parseInt(temp[2]);
        this.isMy = true;
    }

    @Override
    public void endEvn(PkMsg msg) {
        SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
        // With typeId -1 the check is skipped; any other value must equal the skill template's
        // type.
        if(this.typeId != -1) {
            if(skill.getTypeId() != this.typeId) {
                return;
            }
        }

        if(isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
            // endValue 10 on 2000 max HP gives 200. The early return keeps the target branch from
            // also running on the same call.
            final int hp = msg.getActor(msg.uuid).getMaxHp() * this.endValue / 100;
            msg.getActor(msg.uuid).incHp(msg, hp);
            return;
        }

        if(isState(msg, PkMsg.PkEventProcess.runBuffEnd)) {
            final int hp = msg.getActor(msg.tager.tagerUuid).getMaxHp() * this.endValue / 100;
            msg.getActor(msg.tager.tagerUuid).incHp(msg, hp);
            return;
        }

    }

}

/*
 * Raises MP in two ways. run adds a percent of the unit's maximum MP, taken from the base value.
 * endEvn scales the MP restore already held in the message when the caster's buff stage ends,
 * filtered by skill type.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * 加成
 * 
 */
public class RempFunc extends AbsPkEvent {

    public static final String _funcKey = "remp";

    public static final String _funcName = "治疗效果增加mp";

    public int typeId;

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    @Override
    public <T extends Evn> T run(T obj) {
        // A base value of 10 on 600 max MP adds 60.
        obj.actor.incMp(obj, obj.actor.getMaxMp() * super.getValueInt() / 100);
        return obj;
    }

    @Override
    public void paserEnd(String text) {
        if(StringUtils.isEmpty(text)) {
            return;
        }
        String[] temp = text.split(",");
        this.endValue = Integer.parseInt(temp[1]);
        this.typeId = Integer.parseInt(temp[2]);
    }

    @Override
    public void endEvn(PkMsg msg) {
        if(!isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
            return;
        }

        SkillTemplate kskill = StaticData.getSkillTemplate(msg.skillId);
        // typeId -1 accepts every skill type.
        if(this.typeId != -1 && kskill.getTypeId() != this.typeId) {
            return;
        }

        // Scales the pending restore in place: reMp 200 with endValue 50 becomes 300.
        msg.reMp += msg.reMp * this.endValue / 100;
    }

}

/*
 * At event end, changes the target's hurtHpPercent by endValue for skills of the chosen type,
 * skipping when msg.phymp is 1. A negative value applies under runBuffEnd when isMy is set, and a
 * non-negative value applies under runMyBuffEnd when it is not.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/***
 * 被攻击事件，按百分比调整受到的伤害
 */
public class AthurtFunc extends AbsPkEvent {
    /**
     * 伤害
     */
    public static final String _funcKey = "athurt";
    public static final String _funcName = "伤害";

    @Override
    public String getFuncKey() {
	return _funcKey;
    }

    @Override
    public String getFuncName() {
	return _funcName;
    }

    public int typeId;
    public boolean isMy;

    @Override
    public void paserEnd(String param) {
	if (StringUtils.isEmpty(param)) {
	    return;
	}
	String[] temp = param.split(",");
	endValue = Integer.parseInt(temp[1]);
	typeId = Integer.parseInt(temp[2]);
	// A fourth field of 0 sets isMy and any other number clears it; typeId -1 matches every skill
	// type.
	isMy = Integer.parseInt(temp[3]) == 0;
    }

    @Override
    public void endEvn(PkMsg msg) {
	SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
	if (typeId != -1 && skill.getTypeId() != typeId) {
	    return;
	}
	if (msg.phymp == 1) {
	    return;
	}

	// With isMy, endValue -20 lowers hurtHpPercent by 20 in runBuffEnd; without isMy, 15 raises it
	// by 15 in runMyBuffEnd; other combinations do nothing.
	if (endValue < 0) {
	    if (isMy && isState(msg, PkMsg.PkEventProcess.runBuffEnd)) {
		msg.tager.hurtHpPercent += endValue;
	    }
	} else if (!isMy && isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
	    msg.tager.hurtHpPercent += endValue;
	}
    }

}

/*
 * Before a skill step or an own-buff step, raises msg.attack by percentCalc of the attack and v.
 * typeId decides when: -1 always, a non-negative value only for skills of that type, and below -1
 * only when the target carries a buff of type |typeId|.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * 影响攻击力倍率
 */
public class AttackFunc extends AbsPkEvent {
    /**
     * 攻击
     */
    public static final String _funcKey = "attack";
    public static final String _funcName = "物理攻击";

    @Override
    public String getFuncKey() {
	return _funcKey;
    }

    @Override
    public String getFuncName() {
	return _funcName;
    }

    public int typeId;
    public String v;

    @Override
    public void paserBefore(String param) {
	if (StringUtils.isEmpty(param)) {
	    return;
	}
	String[] temp = param.split(",");
	// v is kept as the raw string and handed to percentCalc.
	v = temp[1];
	typeId = Integer.parseInt(temp[2]);
    }

    @Override
    public void beforeEvn(PkMsg msg) {
	// Only these two states pass; in any other state attack is left unchanged.
	if (!isState(msg, PkMsg.PkEventProcess.runSkillBefore) && !isState(msg, PkMsg.PkEventProcess.runMyBuffBefore)) {
	    return;
	}

	if (typeId == -1) {
	    msg.attack += percentCalc(msg.attack, v);
	} else if (typeId >= 0) {
	    SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
	    if (skill.getTypeId() != typeId) {
		return;
	    }
	    msg.attack += percentCalc(msg.attack, v);
	} else if (typeId < -1) {// 目标身上有 |typeId| 类型的buff时生效
	    if (msg.tager == null) {
		return;
	    }
	    if (msg.getActor(msg.tager.tagerUuid).getBuffs().hasBuffTypeId(Math.abs(typeId))) {
		msg.attack += percentCalc(msg.attack, v);
	    }
	}

    }
}

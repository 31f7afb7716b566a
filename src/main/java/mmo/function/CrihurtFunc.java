/*
 * In runMyBuffEnd, raises a critical hit's damage by endValue percent, for skills of type typeId,
 * or for every skill when typeId is -1.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.PkMsg.PkEventProcess;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * 暴击伤害
 *  
 * 
 * add参数1:百分比
 * add参数2:技能类型(-1代表所有)
 */
public class CrihurtFunc extends AbsPkEvent {

	public static final String _funcKey = "crihurt";
	public static final String _funcName = "爆击伤害";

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
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		endValue = Integer.parseInt(temp[1]);
		typeId = Integer.parseInt(temp[2]);
		isMy = Integer.parseInt(temp[3]) == 0;
	}

	@Override
	public void endEvn(PkMsg msg) {
		if (!isState(msg, PkEventProcess.runMyBuffEnd)) {
			return;
		}
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}
		if (msg.tager.isCri == 1) {
			// Integer math: hurtHp 250 with endValue 30 gives 250 + 75 = 325, and fractions round
			// toward zero.
			msg.tager.hurtHp = msg.tager.hurtHp + msg.tager.hurtHp * endValue / 100;
		}
	}
}

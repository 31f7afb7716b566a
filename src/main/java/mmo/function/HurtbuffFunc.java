/*
 * In the caster's end stage, turns a share of the damage dealt into a buff on the target. paserEnd
 * reads a skill type filter, a buff id and a percent. endEvn adds the buff from caster to target
 * and pushes the computed amount into every function of that buff.
 */
package mmo.function;

import java.util.List;

import mmo.BuffService;
import mmo.pk.PkMsg;
import mmo.pk.buff.AbsBuff;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class HurtbuffFunc extends AbsPkEvent {
	public static final String _funcKey = "hurtbuff";
	public static final String _funcName = "伤害";
	/**
	 * 技能类型
	 */
	public int typeId;
	private int buffId;

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		typeId = Integer.parseInt(temp[1]);
		buffId = Integer.parseInt(temp[2]);
		this.endValue = Integer.parseInt(temp[3]);
	}

	@Override
	public void endEvn(PkMsg msg) {
		if (isState(msg, PkMsg.PkEventProcess.runMyBuffEnd) == false) {
			return;
		}
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}
		// Example: hurtHp 200 and endValue 15 give 30; the integer division truncates.
		int hurtValue = msg.tager.hurtHp * endValue / 100;
		AbsBuff buff = BuffService.addBuff(msg.getActor(msg.uuid),
				msg.getActor(msg.tager.tagerUuid), buffId);
		List<Function> funcs = buff.getFuncs();
		// Each function of the new buff gets the same amount through setValue.
		for (Function func : funcs) {
			func.setValue(hurtValue);
		}
	}

}

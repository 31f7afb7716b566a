/*
 * Adjusts the target's hurtHpPercent during the end stage of a pk message. paserEnd reads the
 * amount, a skill type filter, a buff type the target must carry, and whose stage to act in.
 * endEvn changes the percentage only when every filter passes and the message is in the stage that
 * isMy selects.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class HurtFunc extends AbsPkEvent {
	public static final String _funcKey = "hurt";
	public static final String _funcName = "伤害";

	/**
	 * 目标需有的buff类型id
	 */
	private int buffId;
	/**
	 * 是我的施法
	 */
	public boolean isMy;
	/**
	 * 技能类型
	 */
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
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		this.endValue = Integer.parseInt(temp[1]);
		this.typeId = Integer.parseInt(temp[2]);
		this.buffId = Integer.parseInt(temp[3]);
		// A fourth field of 0 selects the caster's runMyBuffEnd stage; any other value selects
		// runBuffEnd.
		this.isMy = Integer.parseInt(temp[4]) == 0;
	}

	@Override
	public void endEvn(PkMsg msg) {
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		// A type of -1 turns this filter off.
		if (this.typeId != -1 && skill.getTypeId() != this.typeId) {
			return;
		}
		// Stops when the target isn't in the message, which also guards the buff lookup below.
		if (msg.getActor(msg.tager.tagerUuid) == null) {
			return;
		}
		if (buffId != -1
				&& msg.getActor(msg.tager.tagerUuid).getBuffs().hasBuffTypeId(buffId) == false) {
			return;
		}
		// Negative amounts lower the percentage (-20 subtracts 20) and positive ones raise it. In
		// both cases isMy decides which stage must be active.
		if (endValue < 0) {// 降低伤害
			if (isMy && isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
				msg.tager.hurtHpPercent += endValue;
			} else if (isMy == false
					&& isState(msg, PkMsg.PkEventProcess.runBuffEnd)) {
				msg.tager.hurtHpPercent += endValue;
			}
		} else {
			if (isMy == false && isState(msg, PkMsg.PkEventProcess.runBuffEnd)) {
				msg.tager.hurtHpPercent += endValue;
			} else if (isMy
					&& isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
				msg.tager.hurtHpPercent += endValue;
			}

		}
	}

}

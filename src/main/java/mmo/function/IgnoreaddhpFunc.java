/*
 * Heals the caster by a share of its max HP when its hit pierced. paserEnd reads a skill type
 * filter, a chance and a percent, and sets isMy. endEvn therefore acts only in the caster's end
 * stage, and only when isIgrone is non-zero.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * 伤害回血
 */
public class IgnoreaddhpFunc extends AbsPkEvent {
	public static final String _funcKey = "ignoreaddhp";
	public static final String _funcName = "伤害";
	public int pa;
	public int typeId;
	public boolean isMy;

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
		pa = Integer.parseInt(temp[2]);
		endValue = Integer.parseInt(temp[3]);
		isMy = true;
	}

	@Override
	public void endEvn(PkMsg msg) {
		if (isMy && isState(msg, PkMsg.PkEventProcess.runMyBuffEnd) == false) {
			return;
		}
		// Pierce is read from the target entry's isIgrone flag; zero means no pierce.
		if (msg.tager.isIgrone == 0) {
			return;
		}
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}
		int roll = RandomUtils.nextInt(100);
		// The roll (0 to 99) passes when it is at most pa, so pa 99 always heals.
		if (roll > pa) {
			return;
		}
		Actor actor = msg.getActor(msg.uuid);
		// Example: max HP 1000 and endValue 5 heal 50.
		actor.incHp(msg, actor.getMaxHp() * endValue / 100);
	}

}

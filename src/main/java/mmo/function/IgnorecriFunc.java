/*
 * Heals the target by a share of its own max HP when a critical or piercing hit lands on it.
 * endEvn filters by skill type and chance, skips buff attacks and any hurtHp that is not negative,
 * then heals if isCri or isIgrone is 1. It applies no stage check.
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
public class IgnorecriFunc extends AbsPkEvent {
	public static final String _funcKey = "ignorecri";
	public static final String _funcName = "受到暴击、穿刺时";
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

	}

	@Override
	public void endEvn(PkMsg msg) {
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}
		int roll = RandomUtils.nextInt(100);
		if (roll > pa) {
			return;
		}
		// Only a negative hurtHp from a non-buff attack goes on.
		if (msg.at == PkMsg.AttackType.Buff || msg.tager.hurtHp >= 0) {
			return;
		}
		/**
		 * 是否被暴击或穿刺
		 */
		if (msg.tager.isCri == 1 || msg.tager.isIgrone == 1) {
			Actor actor = msg.getActor(msg.tager.tagerUuid);
			// Example: target max HP 2000 and endValue 3 heal 60.
			actor.incHp(msg, actor.getMaxHp() * endValue / 100);
		}

	}

}

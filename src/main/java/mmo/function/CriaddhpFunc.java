/*
 * End-stage effect that heals the skill user by endValue percent of its max HP when the hit was
 * critical, the skill type matches and a chance roll passes.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.PkMsg.PkEventProcess;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class CriaddhpFunc extends AbsPkEvent {

	public static final String _funcKey = "criaddhp";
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
	public int pa;

	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		typeId = Integer.parseInt(temp[1]);
		pa = Integer.parseInt(temp[2]);
		endValue = Integer.parseInt(temp[3]);
		isMy = true;
	}


	@Override
	public void endEvn(PkMsg msg) {
		if (isMy && !isState(msg, PkEventProcess.runMyBuffEnd)) {
			return;
		}

		if (msg.tager.isCri == 0)
			return;

		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}

		int r = RandomUtils.nextInt(100);
		// Fails only when r > pa, so pa 30 heals on 31 of 100 values.
		if (r > pa) {
			return;
		}
		Actor actor = msg.getActor(msg.uuid);
		// Multiplies before dividing: max HP 1000 and endValue 15 heal 150.
		actor.incHp(msg, actor.getMaxHp() * endValue / 100);
	}

}

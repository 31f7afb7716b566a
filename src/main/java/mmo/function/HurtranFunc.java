/*
 * Applies a chance-based damage change in the caster's end stage. paserEnd reads an amount, a
 * chance, a required own buff, a skill type and a required target buff; -1 turns off each filter.
 * endEvn checks them in that order, then either adds attack-scaled damage or raises hurtHpPercent.
 */
package mmo.function;

import mmo.BuffService;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * 几率伤害
 */
public class HurtranFunc extends AbsPkEvent {
	public static final String _funcKey = "hurtran";
	public static final String _funcName = "几率伤害";

	/**
	 * 技能类型
	 */
	private int skilltypeId;
	/**
	 * 自身buff id
	 */
	private int myBuffId;
	/**
	 * 几率
	 */
	public int p;
	private int tagerBuffId;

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
		endValue = Integer.parseInt(temp[1]);
		p = Integer.parseInt(temp[2]);
		myBuffId = Integer.parseInt(temp[3]);
		skilltypeId = Integer.parseInt(temp[4]);
		tagerBuffId = Integer.parseInt(temp[5]);
	}

	@Override
	public void endEvn(PkMsg msg) {
		if (isState(msg, PkMsg.PkEventProcess.runMyBuffEnd) == false) {
			return;
		}
		int ran = RandomUtils.nextInt(100);
		// The roll (0 to 99) passes when it is at most p: p 0 still hits on a roll of 0, and p 99
		// always hits.
		if (ran > p) {
			return;
		}
		if (myBuffId != -1
				&& BuffService.isBuff(msg.getActor(msg.uuid), myBuffId) == false) {
			return;
		}
		if (skilltypeId != -1) {
			SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
			if (skill.getTypeId() != skilltypeId) {
				return;
			}
		}

		if (tagerBuffId != -1) {
			if (BuffService.isBuff(msg.getActor(msg.tager.tagerUuid),
					tagerBuffId) == false) {
				return;
			}
		}
		// A negative amount adds attack * endValue / 100 to hurtHp: attack 500 with -20 adds -100.
		// A positive amount adds to hurtHpPercent instead.
		if (endValue < 0) {
			msg.tager.hurtHp += msg.getActor(msg.uuid).getAttack() * endValue
					/ 100;
		} else {

			msg.tager.hurtHpPercent += endValue;
		}
	}

}

/*
 * Turns part of the damage into MP damage by chance, and also grants MP scaled by attack. endEvn
 * acts in the caster's end stage for a matching skill type and sets hurtMp from hurtHp. init
 * records the attacker's attack, which run later uses.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class HurtmpFunc extends AbsPkEvent {
	public static final String _funcKey = "hurtmp";
	public static final String _funcName = "伤害mp";
	/**
	 * 技能类型
	 */
	private int typeId;
	private int ran;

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
		this.typeId = Integer.parseInt(temp[1]);
		ran = Integer.parseInt(temp[2]);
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
		int roll = RandomUtils.nextInt(100);
		// nextInt(100) yields 0 to 99, so ran 30 succeeds on 30 of 100 rolls; ran 0 never
		// succeeds.
		if (roll < ran) {
			// Assigns rather than adds, replacing any earlier hurtMp: hurtHp 200 and endValue 10
			// give 20.
			msg.tager.hurtMp = msg.tager.hurtHp * endValue / 100;
		}
	}

	public int attack = 0;

	@Override
	public <T extends Evn> T run(T obj) {
		// attack stays 0 until init runs, so an earlier run grants no MP. value comes from the
		// base class.
		int mp = attack * value / 100;
		obj.actor.incMp(obj, mp);
		return obj;
	}

	@Override
	public void init(Actor attacker, Actor taget) {

		attack = attacker.getAttack();
	}
}

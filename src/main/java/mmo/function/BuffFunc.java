/*
 * Configurable skill effect that grants buffs by buff template id. run looks for one player or
 * monster among the caster's known scene objects and gives it buff buffId. That target must pass a
 * random roll, must not be the releaser of the buff carrying this effect, must be hostile when the
 * template's state type is 1, and must be within range rage. evn.runTrue reports whether such a
 * target was found. Each paser* method reads a comma-separated config, skipping index 0, and its
 * matching hook (endEvn, pkEndEvn, pkBefore) rolls pa out of 100 before calling
 * BuffService.addBuff.
 */
package mmo.function;

import mmo.BuffService;
import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.pk.PkMsg;
import mmo.pk.PkMsg.PkEventProcess;
import mmo.pk.buff.AbsBuff;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.BuffTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class BuffFunc extends AbsPkEvent {

	public static final String _funcKey = "buff";
	public static final String _funcName = "传染BUff";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	/**
	 * Buff template id from paser index 1; run looks up its template and adds this id to the
	 * chosen target.
	 */
	public int buffId;
	/**
	 * Percent chance; every parser writes it, so whichever parser ran last sets the value all
	 * hooks use.
	 */
	public int pa;

	@Override
	public Evn run(Evn evn) {
		// Reset first so a call that finds no target reports false.
		evn.runTrue = false;
		Actor caster = evn.actor;
		boolean hit = true;
		BuffTemplate buff = StaticData.getBuffTemplate(buffId);
		// Stops at the first qualifying actor, so at most one target receives the buff per call.
		for (Actor target : evn.actor.getSceneAttribute().getKnownObjects().values()) {
			int roll = RandomUtils.nextInt(100);
			// roll is 0..99 and passes when roll <= pa, so pa 30 passes on 31 of 100 values and pa
			// 99 or more always passes.
			if (roll <= pa) {
				// Excludes the actor who released the buff this effect belongs to.
				if ((target.getUuid() != evn.buff.relaseUuid)) {
					if (target instanceof Player || target instanceof Monster) {
						// State type 1 limits targets to the caster's enemy camp; any other type
						// accepts any camp.
						if (!(buff.getStateType() == 1) || (caster.isEnemyCamp(target))) {
							// rage serves as both the x and y extent of the range test.
							if (Actor.inRace(caster.getX(), caster.getY(), target.getX(), target.getY(), rage, rage)) {
								hit = false;
								AbsBuff absBuff = target.addBuff(caster.getUuid(), buffId);
								// The new buff is initialised with caster and target right after
								// it is added.
								absBuff.initFunction(caster, target);
								break;
							}
						}
					}
				}
			}
		}
		// hit is false exactly when a target received the buff.
		if (!hit) {
			evn.runTrue = true;
		}
		// Always returns null; the result travels in evn.runTrue.
		return null;
	}

	/**
	 * -1 means any skill type passes the filter.
	 */
	public int typeId = -1;
	/**
	 * True when paserEnd index 4 is 0; selects whether endEvn acts in runMyBuffEnd (user buffs
	 * target) or runBuffEnd (target buffs user).
	 */
	private boolean isMy;
	private int  rage;
	@Override
	public void paser(String str) {
		String[] ss = str.split(",");
		buffId = Integer.parseInt(ss[1]);
		pa = Integer.parseInt(ss[2]);
		rage = Integer.parseInt(ss[3]);
	}

	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		typeId = Integer.parseInt(temp[1]);
		endValue = Integer.parseInt(temp[2]);
		pa = Integer.parseInt(temp[3]);
		isMy = Integer.parseInt(temp[4]) == 0;

	}

	@Override
	public void endEvn(PkMsg msg) {
		if (StaticData.getSkillTemplate(msg.skillId).getTagert() == 1
				&& !StaticData.getSkillTemplate(msg.skillId).hasAttack) { // 如果是单体,并且本次技能没有攻击事件
			if (msg.tager.isDodge == 1 || msg.tager.isHit == 1) { // 如果被闪避或格挡
				return;
			}
		}
		// Own-buff stage: only when isMy is set does the skill user add endValue to the target.
		if (isState(msg, PkEventProcess.runMyBuffEnd)) {
			if (typeId != -1 && StaticData.getSkillTemplate(msg.skillId).getTypeId() != typeId) {
				return;
			}
			if (!isMy)
				return;
			int r = RandomUtils.nextInt(100);
			// r < pa, so pa 30 succeeds on 30 of 100 values.
			if (r < pa) {
				BuffService.addBuff(msg.getActor(msg.uuid), msg.getActor(msg.tager.tagerUuid), endValue);
			}
		} else if (isState(msg, PkEventProcess.runBuffEnd)) {
			if (typeId != -1 && StaticData.getSkillTemplate(msg.skillId).getTypeId() != typeId) {
				return;
			}
			if (isMy)
				return;
			int r = RandomUtils.nextInt(100);
			if (r < pa) {
				if (msg.tager == null)
					return;
				BuffService.addBuff(msg.getActor(msg.tager.tagerUuid), msg.getActor(msg.uuid), endValue);
			}

		}
	}

	@Override
	public void paserPkEnd(String str) {
		// Index 1 skill type filter, 2 buff id stored in pkEndValue, 3 chance.
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		typeId = Integer.parseInt(temp[1]);
		pkEndValue = Integer.parseInt(temp[2]);
		pa = Integer.parseInt(temp[3]);
	}

	@Override
	public void pkEndEvn(PkMsg msg) {
		// Only the runPkEnd stage applies; the skill user then buffs itself with pkEndValue.
		if (!isState(msg, PkEventProcess.runPkEnd)) {
			return;
		}
		if (typeId != -1 && StaticData.getSkillTemplate(msg.skillId).getTypeId() != typeId) {
			return;
		}
		int r = RandomUtils.nextInt(100);
		if (r < pa) {
			BuffService.addBuff(msg.getActor(msg.uuid), msg.getActor(msg.uuid), pkEndValue);
		}
	}

	/**
	 * Buff id used by pkBefore; stays 0 until paserPkBefore reads index 1.
	 */
	int pkbefore = 0;

	@Override
	public void paserPkBefore(String str) {
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		pkbefore = Integer.parseInt(temp[1]);
		pa = Integer.parseInt(temp[2]);
	}

	@Override
	public void pkBefore(PkMsg msg) {// 释放自己前给自己增加buf   技能插入
		// No stage or skill type check here, so every call rolls pa and may buff the user with
		// pkbefore.
		int r = RandomUtils.nextInt(100);
		if (r < pa) {
			BuffService.addBuff(msg.getActor(msg.uuid), msg.getActor(msg.uuid), pkbefore);
		}
	}

}

/*
 * Picks skill targets around the caster: the caster is added first, then living monsters and
 * players it knows of that pass the skill's side check and fall inside the w,h range centred on
 * the caster, until the head count runs out. paser must set sperson, sw and sh before filter reads
 * them.
 */
package mmo.pk.evn;

import engine.utils.GConcurrentHashMap;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.pk.PkMsg;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * 以施法人为圆心的所有目标 w,h,
 */
public class MyFilter extends AbsFilter {
	public int sperson;
	public int sw;
	public int sh;

	public void filter(PkMsg msg) {
		// Range grows by msg.rage percent using integer division, e.g. sw=200 and rage=50 give
		// 200+100=300.
		int w = sw + sw * msg.rage / 100;
		int h = sh + sh * msg.rage / 100;
		int person = sperson + msg.person;
		Actor lock = msg.getActor(msg.lockedUuid);
		Actor my = msg.getActor(msg.uuid);
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		int updown = skill.getTagert();
		int count = person;
		{
			// The caster always takes one slot, so a head count of 1 selects only the caster.
			msg.addTager(my);
			count--;
		}
		GConcurrentHashMap<Long, Actor> map = my.getSceneAttribute().getKnownObjects();
		for (Actor ta : map.values()) {
			if (count <= 0)
				break;
			if (ta.getUuid()==lock.getUuid())
				continue;
			if (ta.isDeath())
				continue;
			if (!(ta instanceof Monster) && !(ta instanceof Player))
				continue;
			if (updown == 1 && skillDownCanRelase(my, ta) && inRace(my.getX(), my.getY(), ta.getX(), ta.getY(), w, h)) {
				msg.addTager(ta);
				count--;
			} else if (updown == 0 && skillUPcanRelase(my, ta) && inRace(my.getX(), my.getY(), ta.getX(), ta.getY(), w, h)) {
				msg.addTager(ta);
				count--;
			}
			// The cap is tested before and after each candidate, so no candidate is added
			// when the cap is already zero or below.
			if (count <= 0)
				break;
		}

	}

	public void paser(String str) {
		if(StringUtils.isEmpty(str))return ;
		String[] temp=str.split(",");
		sperson = Integer.parseInt(temp[1]);
		sw =Integer.parseInt(temp[2]) ;
		sh = Integer.parseInt(temp[3]);
	}
}

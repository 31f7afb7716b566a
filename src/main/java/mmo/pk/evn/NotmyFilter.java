/*
 * Selects living monsters and players from the caster's known objects that pass the skill's side
 * check and lie within the rage-scaled w,h range around the caster, stopping once the head count
 * is used up. Unlike the caster-first filter, it does not add the caster up front or skip the
 * locked actor.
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
 * 以我为圆心的范围
 *
 */
public class NotmyFilter extends AbsFilter {
	public int sperson;
	public int sw;
	public int sh;
	public void filter(PkMsg msg) {
		int w=sw +sw*msg.rage/100;
		int h=sh +sh*msg.rage/100;
		int person=sperson+msg.person;
		Actor lock=msg.getActor(msg.lockedUuid);
		Actor my=msg.getActor(msg.uuid);
		SkillTemplate skill=StaticData.getSkillTemplate(msg.skillId);
		// A value of 1 uses the down check and 0 the up check; any other value adds no target.
		int updown= skill.getTagert();
		GConcurrentHashMap<Long, Actor> map=my.getSceneAttribute().getKnownObjects();
		int count =person;
		for(Actor ta:map.values()){
			if(ta.isDeath())continue;
			if(!(ta instanceof Monster) && !(ta instanceof Player))continue;
			if(updown==1 && skillDownCanRelase(my, ta)&& inRace(my.getX(),my.getY(),ta.getX(),ta.getY(), w, h)){
				msg.addTager(ta);
				count --;
			}else if (updown==0 && skillUPcanRelase(my, ta) && inRace(my.getX(),my.getY(),ta.getX(),ta.getY(), w, h)) {
				msg.addTager(ta);
				count --;
			}
			if(count<=0)break;
		}
		
	}

	public void paser(String str) {
		if(StringUtils.isEmpty(str))return ;
		String[] temp=str.split(",");
		// Field 0 is ignored and fields 1 to 3 fill sperson, sw and sh, so the string needs at
		// least four comma parts.
		sperson = Integer.parseInt(temp[1]);
		sw =Integer.parseInt(temp[2]) ;
		sh = Integer.parseInt(temp[3]);
	}

}

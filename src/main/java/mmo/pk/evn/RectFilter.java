/*
 * Chooses targets around the locked actor rather than the caster: the locked actor is tried first
 * against the skill's side check. Then living monsters and players the caster knows of are added
 * if they pass the same check and lie within the rage-scaled w,h range centred on the locked
 * actor, up to the head count. lock is dereferenced, so msg.lockedUuid must resolve to an actor.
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
 * 这里是矩形范围选择
 * 锁定的目标必须支持 搜索半径
 */
public class RectFilter extends AbsFilter {
	
	/**
	 * sperson,sw,sh
	 */
	public int sperson;
	public int sw;
	public int sh;
	
	@Override
	public void filter(PkMsg msg) {
		int w=sw +sw*msg.rage/100;
		int h=sh +sh*msg.rage/100;
		int person=sperson+msg.person;
		Actor lock=msg.getActor(msg.lockedUuid);
		Actor my=msg.getActor(msg.uuid);
		SkillTemplate skill=StaticData.getSkillTemplate(msg.skillId);
		int updown= skill.getTagert();
		int count =person;
		// The locked actor uses a slot only when it passes the check; if it fails, every slot goes
		// to scene actors.
		if(updown==1){//敌方
			if( skillDownCanRelase(my, lock)){
				msg.addTager(lock);
				count --;
			}
		}else if(updown==0){//友方
			if( skillUPcanRelase(my, lock)){
				msg.addTager(lock);
				count --;
			}
		}
		GConcurrentHashMap<Long, Actor> map=my.getSceneAttribute().getKnownObjects();
		for(Actor ta:map.values()){
			if(count<=0)break;
			
			// Skipping lock here keeps it from being added a second time after the step above.
			if(ta.getUuid()==lock.getUuid())continue;
			if(ta.isDeath())continue;
			if(!(ta instanceof Monster) && !(ta instanceof Player))continue;
			if(updown==1 && skillDownCanRelase(my, ta)&& inRace(lock.getX(), lock.getY(),ta.getX(),ta.getY(), w, h)){
				msg.addTager(ta);
				count --;
			}else if (updown==0 && skillUPcanRelase(my, ta)&& inRace(lock.getX(), lock.getY(), ta.getX(),ta.getY(), w, h)) 
			{
				msg.addTager(ta);
				count --;
			}
			if(count<=0)break;
		}
		
	}

	@Override
	public void paser(String str) {
		if(StringUtils.isEmpty(str))return ;
		String[] temp=str.split(",");
		sperson = Integer.parseInt(temp[1]);
		sw =Integer.parseInt(temp[2]) ;
		sh = Integer.parseInt(temp[3]);
	}

}

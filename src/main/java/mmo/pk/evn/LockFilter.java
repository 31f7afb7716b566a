/*
 * Adds only the locked actor, and only when it passes skillUPcanRelase for skill target type 0 or
 * skillDownCanRelase for type 1; other types add nothing.
 */
package mmo.pk.evn;

import java.io.Serializable;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

public class LockFilter extends AbsFilter implements Serializable{
	
	@Override
	public void filter(PkMsg msg) {
		Actor lock = msg.getActor(msg.lockedUuid);
		Actor my = msg.getActor(msg.uuid);
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		int updown = skill.getTagert();
		if(updown == 0 && skillUPcanRelase(my,lock)){
			msg.addTager(lock);
		}else if(updown == 1 && skillDownCanRelase(my,lock)){
			msg.addTager(lock);
		}
	}

	@Override
	public void paser(String str) {
		
	}
	
}

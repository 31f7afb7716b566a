/*
 * Adds targets from the caster's whole room, with no range check. For skill target type 0, each
 * NPC and player passing skillUPcanRelase is added. For type 1, a player caster gets every monster
 * among the room's NPCs, and any other caster gets every player, with no further checks. A null
 * room adds nothing.
 */
package mmo.pk.evn;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.map.room.Room;
import mmo.pk.PkMsg;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

public class AllFilter extends AbsFilter{
	
	@Override
	public void filter(PkMsg msg) {
		Actor my = msg.getActor(msg.uuid);
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		int updown = skill.getTagert();
		Room r = my.getSceneAttribute().getRoom();
		if(r == null){
			return ;
		}
		
		if(updown == 0){
			for(Actor ta : r.getNpcsToMap().values()){
				if(skillUPcanRelase(my,ta)){
					msg.addTager(ta);
				}
			}
			for(Actor ta : r.getPlayers().values()){
				if(skillUPcanRelase(my,ta)){
					msg.addTager(ta);
				}
			}
		}else if(updown == 1){
			if(my instanceof Player){
				for(Actor ta : r.getNpcsToMap().values()){
					if(ta instanceof Monster){
						msg.addTager(ta);
					}
				}
				return;
			}
			for(Actor ta : r.getPlayers().values()){
				msg.addTager(ta);
			}
		}
	}

	@Override
	public void paser(String str) {
		
	}
}

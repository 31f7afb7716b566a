/*
 * For a monster caster, adds every NPC and player in its room whose uuid is a key in the monster's
 * foeList; other casters, and a monster with no room, add nothing.
 */
package mmo.pk.evn;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.map.room.Room;
import mmo.pk.PkMsg;

/**
 * 仇恨攻击
 */
public class FoeFilter extends AbsFilter {
	private static final long serialVersionUID = 2962591621907007681L;

	@Override
	public void filter(PkMsg msg) {
		if(!Actor.isMon(msg.uuid)){
			return;
		}
		Monster my = (Monster)msg.getActor(msg.uuid);
		Room r = my.getSceneAttribute().getRoom();
		if(r == null){
			return ;
		}
		for(Actor ta : r.getNpcsToMap().values()){
			if(my.foeList.containsKey(ta.getUuid())){
				msg.addTager(ta);
			}
		}
		for(Actor ta : r.getPlayers().values()){
			if(my.foeList.containsKey(ta.getUuid())){
				msg.addTager(ta);
			}
		}
	}
	
	@Override
	public void paser(String str) {
		
	}
}

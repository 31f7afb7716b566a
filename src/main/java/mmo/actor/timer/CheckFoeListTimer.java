/*
 * Every two seconds, prunes a monster's foe list. An entry is removed when its actor is not in the
 * monster's current room, is dead, or is outside the template's chase range around the monster.
 * Nothing happens when the monster has no room.
 */
package mmo.actor.timer;

import mmo.actor.Actor;
import mmo.actor.IActorTimer;
import mmo.actor.Monster;
import mmo.map.room.Room;

public class CheckFoeListTimer extends IActorTimer{
	
	Monster monster = null;
	public static int br = 10000;
	
	public CheckFoeListTimer(Monster monster){
		this.monster = monster;
	}

	@Override
	public void run() {
		if(monster == null){
			return;
		}
		Room room = monster.getSceneAttribute().getRoom();
		if(room == null){
			return;
		}
		Actor a = null;
		// Looping over a copied key array lets foeList entries be removed inside the loop.
		for(Object o : monster.foeList.keySet().toArray()){
			long u = (Long) o;
			a = room.getActor(u);
			if(a == null || a.isDeath()) {
				monster.foeList.remove(u);
			} else if (!Actor.inRace(monster.lo.x, monster.lo.y, a.getX(), a.getY(), monster.getTemplate()
					.getChaserange(), monster.getTemplate().getChaserange())) {
				monster.foeList.remove(u);
			}
		}
	}


	@Override
	public TimeType getType() {
		return TimeType.scheduleMany;
	}

	@Override
	public String getKey() {
		return "CheckFoeListTimer";
	}

	@Override
	public int delay() {
		return 2000;
	}

}

/*
 * Clears an actor's in-combat flag once a second after six seconds with neither an action nor HP
 * loss. A player leaves combat when no monster in its room still holds it in its foe list, or when
 * it has no room. A monster leaves combat only once its own foe list is empty.
 */
package mmo.actor.timer;

import mmo.actor.Actor;
import mmo.actor.IActorTimer;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.map.room.Room;

/**
 * 定时检测是否应该脱离战斗状态
 */
public class CheckAttackState extends IActorTimer{
	Actor actor = null;
	
	public CheckAttackState(Actor actor){
		this.actor = actor;
	}

	@Override
	public void run() {
		if(actor == null){
			return;
		}
		// Both timestamps must be older than 6000 ms; e.g. an action 7 s ago but a hit 3 s ago
		// keeps the flag set.
		if(actor.isAttack() && (System.currentTimeMillis() - actor.lastActionTime) > 6000 && (System.currentTimeMillis() - actor.lastLostHpTime) > 6000){
			if(actor instanceof Player){
				Room room = actor.getSceneAttribute().getRoom();
				if(room != null){
					if(!checkInFoeList(room)){
						actor.setIsAttack(false);
					}
				}else{
					actor.setIsAttack(false);
				}
			}else if(actor instanceof Monster){
				Monster monster = (Monster) actor;
				if(monster.foeList.size() == 0){
					actor.setIsAttack(false);
				}
			}
		}
	}
	
	public boolean checkInFoeList(Room room){
		if(room == null){
			return false;
		}
		Actor a = null;
		// The room's NPCs are copied to an array before the loop, so the loop does not iterate the
		// live map.
		Object[] objs = room.getNpcsToMap().values().toArray();
		for(Object o : objs){
			a = (Actor)o;
			if(a instanceof Monster){
				if((((Monster) a).foeList.containsKey(actor.getUuid()))){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public TimeType getType() {
		return TimeType.scheduleMany;
	}

	@Override
	public String getKey() {
		return "CheckAttackState";
	}

	@Override
	public int delay() {
		return 1000;
	}

}

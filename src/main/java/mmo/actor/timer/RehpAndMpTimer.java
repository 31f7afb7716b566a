/*
 * Regenerates HP and MP from the actor's recovery rates, every 2 s for players and 3 s for other
 * actors, and skips actors that are not online. A player in combat gets 20% of the rate, while any
 * other actor regenerates only out of combat.
 */
package mmo.actor.timer;

import mmo.actor.Actor;
import mmo.actor.IActorTimer;
import mmo.actor.Player;

public class RehpAndMpTimer extends IActorTimer {

	Actor actor = null;
	
	public RehpAndMpTimer(Actor actor) {
		this.actor = actor;
	}
	
	@Override
	public void run() {
		if(actor == null){
			return;
		}
		if(!actor.isOnline()){
			return;
		}
		
		int mp = actor.getMpRecover();
		int hp = actor.getHpRecover();
		if(actor instanceof Player){
			int hpIncrease = 0;
			int mpIncrease = 0;
			if(actor.isAttack()){
				// Integer math truncates; e.g. a rate of 12 gives 12*20/100 = 2.
				hpIncrease = actor.incHp(hp * 20 / 100);
				mpIncrease = actor.incMp(mp * 20 / 100);
			}else{
				hpIncrease = actor.incHp(hp);
				mpIncrease = actor.incMp(mp);
			}
		}else{
			if(!actor.isAttack()){
				actor.incHp(hp);
				actor.incMp(mp);
			}
		}
	}

	@Override
	public TimeType getType() {
		return TimeType.scheduleMany;
	}
	
	@Override
	public String getKey() {
		return "RehpAndMpTimer";
	}

	@Override
	public int delay() {
		if(actor instanceof Player){
			return 2000;
		}
		return 3000;
	}

}

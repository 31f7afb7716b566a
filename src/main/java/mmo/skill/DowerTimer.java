/*
 * A repeating actor timer under the key "dowerTimer" that calls SkillService.checkDowerAndPower
 * for its player once per second.
 */
package mmo.skill;

import mmo.actor.IActorTimer;
import mmo.actor.Player;

public class DowerTimer extends IActorTimer {
	private String key = "dowerTimer";
	private Player player;

	public DowerTimer(Player player) {
		this.player = player;
	}

	@Override
	public int delay() {
		return 1000;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public TimeType getType() {
		return TimeType.scheduleMany;
	}

	@Override
	public void run() {
		SkillService.checkDowerAndPower(player.getUuid());
	}

}

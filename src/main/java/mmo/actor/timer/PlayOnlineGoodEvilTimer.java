/*
 * Every ten minutes, raises an online player's good-evil value by 10 when it is positive and by 20
 * otherwise, each scaled by the "evil" buff percentage.
 */
package mmo.actor.timer;

import mmo.PlayerService;
import mmo.actor.IActorTimer;
import mmo.actor.Player;

public class PlayOnlineGoodEvilTimer extends IActorTimer {
	/** 玩家UUID */
	private long uuid;
	
	public PlayOnlineGoodEvilTimer(long uuid) {
		this.uuid = uuid;
	}

	@Override
	public int delay() {
		return 10 * 60 * 1000;
	}

	@Override
	public TimeType getType() {
		return TimeType.scheduleMany;
	}

	@Override
	public void run() {
		// 玩家已离线则不处理
		if (!PlayerService.isOnline(uuid)) {
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		if (player != null) {
			if (player.getGoodEvil() > 0) {
				// Scaling is base*(100+buff)/100 truncated to int; e.g. a buff of 25 gives
				// 10*125/100 = 12.5, so 12.
				player.incGoodEvil((int) ((10 * (100 + player.getBuffValueByFuncKey("evil")) / 100.0)));
			} else {
				player.incGoodEvil((int) ((20 * (100 + player.getBuffValueByFuncKey("evil")) / 100.0)));
			}
		}
	}

	@Override
	public String getKey() {
		return "PlayOnlineGoodEvil";
	}
}

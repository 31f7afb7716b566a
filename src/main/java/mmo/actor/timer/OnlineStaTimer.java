/*
 * Once a minute while the player is online, adds 60000 ms to today's online time and then
 * re-checks online-gift status, so the check sees the updated total.
 */
package mmo.actor.timer;

import mmo.PlayerService;
import mmo.actor.IActorTimer;
import mmo.actor.Player;
import mmo.gift.GiftService;

/**
 * 玩家在线时间计时器
 */
public class OnlineStaTimer extends IActorTimer {
	
	private final long uuid;

	public OnlineStaTimer(long uuid) {
		this.uuid = uuid;
	}

	@Override
	public void run() {
		// 玩家已离线则不处理
		if (!PlayerService.isOnline(uuid)) {
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		// The increment equals delay(), so each run credits exactly one timer period.
		player.getOnlineStaInfo().incTodayOnlineTime(60000L);
		GiftService.reCheckOnlineGiftStatus(uuid);
	}

	@Override
	public int delay() {
		return 60000;
	}

	@Override
	public String getKey() {
		return "OnlineSta";
	}

	@Override
	public TimeType getType() {
		return TimeType.scheduleMany;
	}
}

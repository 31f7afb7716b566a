/*
 * Every two seconds, ends a player's compare pairing once the player has been idle: no compare
 * request for 30 s, and no action or HP loss for 20 s. On expiry it sends the player a system chat
 * notice naming the partner, sends SCActorUpdate with 11 and 0 in both directions, and resets
 * compareUuid to 0.
 */
package mmo.actor.timer;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.IActorTimer;
import mmo.actor.Player;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCNotice;

public class CheckCompareState extends IActorTimer {
	
	long uuid;
	
	public CheckCompareState(long uuid) {
		this.uuid = uuid;
	}
	
	@Override
	public void run() {
		// A zero uuid is skipped before any player lookup.
		if (uuid == 0) {
			return;
		}
		if (!PlayerService.isOnline(uuid)) {
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		if (System.currentTimeMillis() - player.laseRequestCompareTime > 30000
				&& System.currentTimeMillis() - player.lastActionTime > 20000
				&& System.currentTimeMillis() - player.lastLostHpTime > 20000) {
			if (player.compareUuid > 0) {
				String name = PlayerService.getPlayerName(player.compareUuid);
				SCNotice.syschat(player.getUuid(), I18n.c("pk.compare.place", name));
				SCActorUpdate.update(uuid, player.compareUuid, 11, 0);
				SCActorUpdate.update(player.compareUuid, uuid, 11, 0);
				player.compareUuid = 0;
			}
		}
	}

	@Override
	public TimeType getType() {
		return TimeType.scheduleMany;
	}

	@Override
	public String getKey() {
		return "CheckCompareState";
	}

	@Override
	public int delay() {
		return 2000;
	}

}

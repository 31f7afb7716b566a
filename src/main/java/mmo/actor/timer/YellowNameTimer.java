/*
 * Every five seconds, clears an online player's yellow-name flag once both the last PK and the
 * last time the player was PKed are more than 36 seconds ago.
 */
package mmo.actor.timer;

import mmo.PlayerService;
import mmo.actor.IActorTimer;
import mmo.actor.Player;

public class YellowNameTimer extends IActorTimer{
	private long uuid;
	
	public YellowNameTimer(long uuid){
		this.uuid = uuid;
	}
	
	@Override
	public int delay() {
		return 5000;
	}

	@Override
	public TimeType getType() {
		return TimeType.scheduleMany;
	}

	@Override
	public void run() {
		// Exceptions are printed and swallowed, so none propagate out of run().
		try {
			if (!PlayerService.isOnline(uuid)) {
				return;
			}
			Player player = PlayerService.getPlayer(uuid);
			boolean isYellow =player.isYellowColor();
			if(System.currentTimeMillis() - player.lastPkTime > 36000L && System.currentTimeMillis() - player.lastBePkTime > 36000L){
				if (isYellow) {
					player.setYellowColor(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getKey() {
		return "Yellowname";
	}

}

/*
 * Completes when the player's bag capacity from PlayerService reaches the count parsed by paser.
 */
package mmo.achievement.evn;

import mmo.PlayerService;
import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CAddBagEvn extends AbsAchievementEvn {
	public static String key = "addBag";
	private int count;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		this.count = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		int max = PlayerService.getPlayer(evn.uuid).getMaxBag();
		if (max >= count) {
			this.setCompleteTime();
			// Progress is stored as count minus 30, e.g. a count of 50 leaves value at 20.
			this.value = count - 30;
		}
		this.needeUpdate(evn);
	}
}

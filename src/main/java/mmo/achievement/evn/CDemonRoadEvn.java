/*
 * Adds one per run call; once value reaches the count from the spec's second field,
 * setCompleteTime is called on that and every later call.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CDemonRoadEvn extends AbsAchievementEvn {
	public static String key = "demonRoad";
	private String string;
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
		this.value++;
		if (this.value >= count) {
			this.setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

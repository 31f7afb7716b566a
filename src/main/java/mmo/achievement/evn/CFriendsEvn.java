/*
 * Adds one per run call and completes only on the call where value equals number exactly.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CFriendsEvn extends AbsAchievementEvn {
	public static String key = "frinds";
	private int number;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		this.number = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		// A zero target, the default before paser runs, stops counting entirely.
		if (this.number == 0) {
			return;
		}
		this.value++;
		if (this.value == this.number) {
			setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

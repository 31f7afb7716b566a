/*
 * Counts one per run call toward the count parsed by paser, skipping events that carry no
 * achievement bean, and caps value at count on completion.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;

public class CBattleFieldEvn extends AbsAchievementEvn {
	public static String key = "battleFileld";
	private int count;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] s = str.split(",");
		this.count = Integer.parseInt(s[1]);
	}

	@Override
	public void run(Evn e) {
		AchievementBean ab = e.achievementBean;
		if (ab == null) {
			return;
		}
		// Example: with count 3 and value 2, i becomes 3, so value is set to 3 and setCompleteTime
		// runs.
		int i = this.value + 1;
		if (i >= count) {
			this.value = count;
			setCompleteTime();
		} else {
			this.value = i;
		}

		this.needeUpdate(e);
	}
}

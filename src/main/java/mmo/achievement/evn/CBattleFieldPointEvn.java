/*
 * Accumulates positive event values into a point total, capping it at the target parsed by paser
 * and calling setCompleteTime once the total reaches it.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;

public class CBattleFieldPointEvn extends AbsAchievementEvn {
	public static String key = "battleFieldPoint";
	private int point;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] s = str.split(",");
		this.point = Integer.parseInt(s[1]);

	}

	@Override
	public void run(Evn evn) {
		if (point == 0) {
			return;
		}
		// Zero and negative values are ignored, so the total never drops.
		if (evn.value <= 0) {
			return;
		}
		this.value += evn.value;
		if (this.value >= point) {
			this.value = point;
			AchievementBean ab = evn.achievementBean;

			this.setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

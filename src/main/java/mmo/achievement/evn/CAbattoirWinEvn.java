/*
 * Tracks a win streak kept in the bean's win parameter: a result of 1 extends it, any other result
 * resets it to zero, and reaching num caps value and calls setCompleteTime.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;

public class CAbattoirWinEvn extends AbsAchievementEvn {
	public static String key = "abattoirWin";
	private int num;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] s = str.split(",");
		this.num = Integer.parseInt(s[1]);
	}

	@Override
	public void run(Evn evn) {
		AchievementBean ab = evn.achievementBean;
		int win = ab.getParamInt("win");
		// Once the streak reaches num it is frozen, so later losses no longer reset it.
		if (win < num) {
			if (evn.rt == 1) {
				win++;
			} else {
				win = 0;
			}
			ab.setParam("win", win);
		}
		this.value = win;
		if (this.value >= num) {
			this.value = num;
			setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

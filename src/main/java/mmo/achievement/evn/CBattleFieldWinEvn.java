/*
 * Mirrors a win streak stored in the bean's win parameter into value and calls setCompleteTime
 * once the streak reaches num.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;

public class CBattleFieldWinEvn extends AbsAchievementEvn {
	public static String key = "battleFieldWin";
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
		if (win < num) {
			// An rt of 1 extends the streak and any other result resets it, e.g. results 1, 1, 0
			// take the streak from 0 to 2 and back to 0.
			if (evn.rt == 1) {
				win++;
			} else {
				win = 0;
			}
			ab.setParam("win", win);
		}
		this.value = win;
		if (this.value >= num) {
			setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

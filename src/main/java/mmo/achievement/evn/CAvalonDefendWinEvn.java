/*
 * Keeps a consecutive-win streak in the bean's win parameter, where an rt of 1 adds one and
 * anything else resets it to zero, and completes once the streak reaches num.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;

public class CAvalonDefendWinEvn extends AbsAchievementEvn {
	public static final String key = "avalonDefendWin";
	/**
	 * Index of the spec field holding num.
	 */
	private final byte base = 1;
	private int num;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] ss = this.string.split(",");
		this.num = Integer.parseInt(ss[base]);
	}

	@Override
	public void run(Evn evn) {
		AchievementBean ab = evn.achievementBean;
		int win = ab.getParamInt("win");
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
			setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

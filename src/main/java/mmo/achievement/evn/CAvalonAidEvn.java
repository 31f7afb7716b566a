/*
 * Counts one per run call and, once the count reaches the num target parsed by paser, holds value
 * at num and calls setCompleteTime.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CAvalonAidEvn extends AbsAchievementEvn {
	public static final String key = "avalonAid";
	private int num;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] ss = this.string.split(",");
		this.num = Integer.parseInt(ss[1]);
	}

	@Override
	public void run(Evn evn) {
		this.value++;
		if (this.value >= num) {
			this.value = num;
			setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

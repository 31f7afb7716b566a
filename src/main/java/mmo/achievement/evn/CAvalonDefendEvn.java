/*
 * Counts one per run call toward num from the spec; unlike a capped counter, value keeps growing
 * past num and setCompleteTime is called on every later run.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CAvalonDefendEvn extends AbsAchievementEvn {
	public static final String key = "avalonDefend";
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
			setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

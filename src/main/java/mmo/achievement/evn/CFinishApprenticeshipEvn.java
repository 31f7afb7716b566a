/*
 * Counts run calls and calls setCompleteTime only when value equals count exactly, so later calls
 * raise value past count without completing again.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CFinishApprenticeshipEvn extends AbsAchievementEvn {
	public static String key = "finish";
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
		if (this.value == count) {
			this.setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

/*
 * Adds one per run call and calls setCompleteTime only on the call where value equals count
 * exactly.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CCarryingArmsEvn extends AbsAchievementEvn {
	public static final String key = "carryingarms";
	/**
	 * This class's own copy of the spec, which getEvnStr returns.
	 */
	private String string;
	private int count;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getEvnStr() {
		return this.string;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		count = Integer.parseInt(str.split(",")[1]);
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

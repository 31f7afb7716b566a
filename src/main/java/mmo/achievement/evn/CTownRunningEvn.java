/*
 * Counts town-running events, one per call, toward the count in the config's second field. Value
 * is clamped and completion marked once the count is reached.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

/**
 * @Description 城市内跑动类型成就
 */
public class CTownRunningEvn extends AbsAchievementEvn {
	public static String key = "townRunning";

	@Override
	public String getKey() {
		return key;
	}

	// 城市内跑动成就 1.类型 2.数量
	private String string;
	private int count;// 目标数量

	@Override
	public void paser(String str) {
		this.string = str;
		this.count = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		// Only the call itself counts, and the event's payload is not read.
		this.value += 1;
		if (this.value >= this.count) {
			this.value = this.count;
			setCompleteTime();
		}
		this.needeUpdate(evn);
	}

}

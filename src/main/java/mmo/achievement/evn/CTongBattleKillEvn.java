/*
 * Tracks clan-battle kills by taking the event's value as the current figure rather than a delta.
 * Progress follows the latest report, capped at the configured number, where it completes.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

// 宗族战争尅敌
public class CTongBattleKillEvn extends AbsAchievementEvn {
	public static final String key = "tongBattleKill";

	@Override
	public String getKey() {
		return key;
	}

	private int num;

	@Override
	public void paser(String str) {
		this.string = str;
		this.num = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		this.value = 0;// 不累加只更新
		this.value += evn.value;
		// For example, with num 10, an event value of 12 sets value to 10 and completes.
		if (this.value >= this.num) {
			this.value = this.num;
			setCompleteTime();
		}
		needeUpdate(evn);
	}

}

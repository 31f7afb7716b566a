/*
 * Accumulates the amount carried by each clan-battle death event into value, capping it at the
 * configured number and marking completion there.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

// 宗族战争死亡
public class CTongBattleDeadEvn extends AbsAchievementEvn {
	public static final String key = "tongBattleDead";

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
		// The event value is added as a delta here, whereas the kill achievement overwrites its
		// value.
		this.value += evn.value;
		if (this.value >= this.num) {
			this.value = this.num;
			setCompleteTime();
		}
		needeUpdate(evn);
	}

}

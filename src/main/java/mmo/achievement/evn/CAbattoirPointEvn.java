/*
 * Adds each event's value to a running total until it reaches the point target parsed by paser,
 * then caps the total there and calls setCompleteTime.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CAbattoirPointEvn extends AbsAchievementEvn {
	public static String key = "abattoirPoint";
	private int point;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] s = str.split(",");
		this.point = Integer.parseInt(s[1]);
	}

	@Override
	public void run(Evn evn) {
		// A zero target, as when paser never ran, disables the achievement.
		if (point == 0) {
			return;
		}
		this.value += evn.value;
		if (this.value >= point) {
			this.value = point;
			setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

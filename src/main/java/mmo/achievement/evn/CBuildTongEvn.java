/*
 * Completes on the first run call without checking the event, since paser keeps the spec but reads
 * no target from it.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CBuildTongEvn extends AbsAchievementEvn {
	public static String key = "buildTong";

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
	}

	@Override
	public void run(Evn evn) {
		this.setCompleteTime();
		this.needeUpdate(evn);
	}
}

/*
 * Any run call completes the achievement; the event's fields are never read and paser parses no
 * target.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CCombiningEvn extends AbsAchievementEvn {
	public static String key = "combining";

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

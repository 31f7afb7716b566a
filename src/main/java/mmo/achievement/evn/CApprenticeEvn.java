/*
 * Completes the achievement on its first run call; paser only keeps the spec string and parses no
 * target.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

@Deprecated
public class CApprenticeEvn extends AbsAchievementEvn {
	public static String key = "apprentice";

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

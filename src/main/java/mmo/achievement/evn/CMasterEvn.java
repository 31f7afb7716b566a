/*
 * Achievement condition keyed "master" with no parameters: every run stamps completion and
 * requests an update.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CMasterEvn extends AbsAchievementEvn {
	public final static String key = "master";

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
	}

	@Override
	public void run(Evn evn) {
		setCompleteTime();
		needeUpdate(evn);
	}

}

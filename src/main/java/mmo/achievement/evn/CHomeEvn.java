/*
 * Achievement condition keyed "home" with no parameters: a run carrying an achievement bean marks
 * it complete and requests an update, and a run without one does nothing.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;

public class CHomeEvn extends AbsAchievementEvn {
	public final static String key = "home";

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
		AchievementBean ab = evn.achievementBean;
		if(ab==null)return;
		
		setCompleteTime();
		needeUpdate(evn);
	}

}

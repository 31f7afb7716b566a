/*
 * Deprecated per-run counter: progress rises by one for each event up to the target from the
 * second field and then stays there, and completion is stamped on that run and on every later one.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;

/**
 * 在线宝箱
 */
@Deprecated
public class COnlineBoxEvn extends AbsAchievementEvn{

	public final static String key = "onlineBox";
	private int num;
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		num = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		if(this.value < num){
			this.value ++;
		}
		if(value >= num){
			value = num;
			AchievementBean ab = evn.achievementBean;
			setCompleteTime();
		}
		needeUpdate(evn);
	}
}

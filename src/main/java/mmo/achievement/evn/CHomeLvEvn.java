/*
 * Achievement condition keyed "homeLv": once the event value reaches the level parsed from the
 * second field, progress is set to that level, completion is stamped and an update is requested.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;

public class CHomeLvEvn extends AbsAchievementEvn {
	public final static String key = "homeLv";
	private int lv;
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		lv = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		// Below the target level, run returns without sending any update.
		if(evn.value >= lv){
			AchievementBean ab = evn.achievementBean;
			value = lv;
			completeTime = System.currentTimeMillis();
			
			if(lv==20){
				setCompleteTime();
			}
			
			needeUpdate(evn);
		}
		
	}

}

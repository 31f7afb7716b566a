/*
 * Achievement condition keyed "horseRace" that adds one per run, then clamps progress to the
 * target from the second field and stamps completion once that target is reached.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;

public class CHorseRaceEvn extends AbsAchievementEvn {
	public final static String key = "horseRace";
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
		value++;
		
		if(value>=num){
			AchievementBean ab = evn.achievementBean;
			
			setCompleteTime();
			
			value = num;
		}
		
		needeUpdate(evn);
	}
}

/*
 * Adds one per run with no guard, then clamps progress to the target from the second field and
 * stamps completion whenever progress is at or above it.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CQuestEvn extends AbsAchievementEvn{
	
	public final static String key = "quest";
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
		this.value ++;
		if(value >= num){
			value = num;
			setCompleteTime();
		}
		needeUpdate(evn);
	}
}

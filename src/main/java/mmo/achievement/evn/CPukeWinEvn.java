/*
 * Counts runs up to the target from the second field: increments stop at num, and every run at or
 * past num stamps completion again before the update.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

/**
 * 扑克牌赢利次数
 */
public class CPukeWinEvn extends AbsAchievementEvn{
	
	public final static String key = "pukeWin";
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
			setCompleteTime();
		}
		needeUpdate(evn);
	}
}

/*
 * Adds each event value to progress and clamps the sum to the target from the second field when
 * reached. Example: with num 500, events of 300 and 300 make 600, which is clamped to 500 and
 * completes it.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

/**
 * 扑克牌赢利多少金币
 */
public class CPukeWinMoneyEvn extends AbsAchievementEvn{
	
	public final static String key = "pukeWinMoney";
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
		value = evn.value+value;
		if(value >= num){
			value = num;
			setCompleteTime();
		}
		needeUpdate(evn);
	}
}

/*
 * Adds each event value to progress and stamps completion once the total reaches the count from
 * the second field; the total is not clamped, so it can pass count.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CJyhadRewardEvn extends AbsAchievementEvn{
	
	public final static String key ="jyhadreward";
	
	private int count;
	
	/**
	 * This field shadows the inherited string: paser fills this copy and getEvnStr returns it.
	 */
	private String string;
	
	@Override
	public String getEvnStr() {
		
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		string = str;
		count  = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		value += evn.value ; 
		
		if (value >= count) {
			setCompleteTime();
		}
		
		needeUpdate(evn);
	}
	
	

}

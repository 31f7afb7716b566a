/*
 * Achievement condition keyed "furniture": paser reads the target count from the second
 * comma-separated field, and run compares a local count against that target before requesting an
 * update.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CFurnitureEvn extends AbsAchievementEvn{

	public static final String key = "furniture";
	private int num;
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str){
		string = str;
		num = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		int n = 0;
		
		if(n>=num){
			value = num;
			completeTime = System.currentTimeMillis();
		}
		needeUpdate(evn);
	}

}

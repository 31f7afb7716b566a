/*
 * Completes when a single event value reaches the money target from the second field, and sets
 * progress to that target; smaller events only request an update.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CPayEvn extends AbsAchievementEvn{
	public final static String key = "pay";
	private int money;
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		this.money = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		if(evn.value>=this.money){
			value = this.money;
			setCompleteTime();
		}
		needeUpdate(evn);
	}
}

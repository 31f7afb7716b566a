/*
 * Achievement condition keyed "jewelSyn" with no parameters: each run adds one to progress, stamps
 * completion and requests an update, so the first event completes it.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CJewelSynEvn extends AbsAchievementEvn {
	public final static String key = "jewelSyn";
	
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
		value++;
		setCompleteTime();
		needeUpdate(evn);
	}

}

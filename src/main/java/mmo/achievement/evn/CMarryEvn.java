/*
 * Achievement condition keyed "marry": it stamps completion and requests an update only when
 * MarryService reports the event player as married, and otherwise does nothing.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.marry.MarryService;

public class CMarryEvn extends AbsAchievementEvn {
	public static String key = "marry";

	public CMarryEvn() {
	}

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
		if(!MarryService.isMarry(evn.uuid)){
			return;
		}
		setCompleteTime();
		needeUpdate(evn);
		
	}
}

/*
 * Completes the wedding achievement once the player is married and MarryService.isOrderNoPast
 * passes. The config string is stored but not parsed.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.marry.MarryService;

// 举办婚礼
public class CWeddingEvn extends AbsAchievementEvn {
	public static String key = "wedding";

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
	}

	@Override
	public void run(Evn evn) {
		if (!MarryService.isMarry(evn.uuid))
			return;
		if (!MarryService.isOrderNoPast(evn.uuid))
			return;
		// Value is not changed, and completion alone marks the achievement.
		this.setCompleteTime();
		this.needeUpdate(evn);
	}

}

/*
 * Completes when an event reports a VIP level exactly equal to the configured level. Value is
 * never changed.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

/**
 * @Description 会员成就
 */
public class CVipEvn extends AbsAchievementEvn {
	public static final String key = "vip";

	@Override
	public String getKey() {
		return key;
	}

	// 会员成就 1.类型 2.等级
	private int lv;// 等级

	@Override
	public void paser(String str) {
		this.string = str;
		this.lv = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		// The check is equality, not >=, so an event reporting level 5 does not complete a level-4
		// achievement.
		if (evn.value == this.lv)// evn.value为vip等级
		{
			this.setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

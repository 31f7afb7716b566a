/*
 * Counts world-chat events only when the event carries an achievement template known to StaticData
 * and a non-null achievement bean. Progress is capped at the configured count.
 */
package mmo.honour.evn;

import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.utils.StaticData;

/** 世界频道喊话 */
public class ChatWorldEvn extends AbsHonourEvn {

	private String string = null;
	private int count;

	public static String key = "chatWorld";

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
		String[] s = str.split(",");
		count = Integer.parseInt(s[1]);
	}

	@Override
	public void run(Evn e, HonourBean hb) {
		// e.achievementTemplate is dereferenced directly, so it must be non-null.
		if (StaticData.getAchievementTemplate(e.achievementTemplate.getId()) == null) {
			return;
		}
		AchievementBean ab = e.achievementBean;
		if (ab == null) {
			return;
		}
		// With count 10, the tenth qualifying call completes; later calls push value to 11, clamp
		// it back to 10 and stamp again.
		this.value ++;
		if (this.value >= count) {
			value = count;
			setCompleteTime();
		}
	}
}

/*
 * Counts one step per run call toward the count parsed by paser, ignoring events whose template is
 * absent from static data or that carry no bean, and caps value at count on completion.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.utils.StaticData;

public class CChatWorldEvn extends AbsAchievementEvn {
	public static String key = "chatWorld";
	private int count;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] s = str.split(",");
		this.count = Integer.parseInt(s[1]);
	}

	@Override
	public void run(Evn e) {
		if (StaticData.getAchievementTemplate(e.achievementTemplate.getId()) == null) {
			return;
		}
		AchievementBean ab = e.achievementBean;
		if (ab == null) {
			return;
		}
		// Computing i first means value is written once, as either the next step or the cap.
		int i = this.value + 1;
		if (i >= count) {
			this.value = count;
			setCompleteTime();
		} else {
			this.value = i;
		}
		this.needeUpdate(e);
	}
}

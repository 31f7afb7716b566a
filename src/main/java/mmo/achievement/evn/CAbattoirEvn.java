/*
 * Counts one step per run call toward a target that paser reads from the spec, so paser must run
 * first; value is capped at the target when setCompleteTime is called.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.utils.StaticData;

public class CAbattoirEvn extends AbsAchievementEvn {
	public static String key = "abattoir";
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
		// Skips the event when the template id no longer resolves in static data.
		if (StaticData.getAchievementTemplate(e.achievementTemplate.getId()) == null) {
			return;
		}
		AchievementBean ab = e.achievementBean;
		if (ab == null) {
			return;
		}
		this.value++;
		if (this.value >= count) {
			this.value = count;
			setCompleteTime();
		}
		this.needeUpdate(e);
	}
}

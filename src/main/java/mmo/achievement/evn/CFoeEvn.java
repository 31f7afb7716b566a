/*
 * Counts one per run call toward number, skipping events whose template id is not found in static
 * data, and caps value at number on completion.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.utils.StaticData;

public class CFoeEvn extends AbsAchievementEvn {
	public static String key = "foe";
	private int number;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] s = str.split(",");
		this.number = Integer.parseInt(s[1]);
	}

	@Override
	public void run(Evn e) {
		if (StaticData.getAchievementTemplate(e.achievementTemplate.getId()) == null) {
			return;
		}
		// E.g. number 5, value 4: i is 5, so value becomes 5 and the achievement completes.
		int i = this.value + 1;
		if (i >= number) {
			this.value = number;
			setCompleteTime();
		} else {
			this.value = i;
		}
		this.needeUpdate(e);
	}
}

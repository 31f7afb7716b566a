/*
 * Counts clan task completions toward the count in the config's second field. Any event that
 * passes the template and bean checks adds one, because no task id is compared here. Reaching the
 * count clamps value and completes.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.utils.StaticData;

/**
 * @Description 完成xx宗族任务x次的成就
 */
public class CTongTaskEvn extends AbsAchievementEvn {
	public static String key = "tongTask";

	@Override
	public String getKey() {
		return key;
	}

	// 宗族任务成就 1.类型 2.任务数
	private int count;// 任务数

	@Override
	public void paser(String str) {
		this.string = str;
		this.count = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn e) {
		if (StaticData.getAchievementTemplate(e.achievementTemplate
				.getId()) == null)
			return;
		AchievementBean ab = e.achievementBean;
		if (ab == null)
			return;
		// With count 5 and value 4, the next event sets value to 5 and completes. A count of 0 or
		// 1 completes on the first event.
		if (this.value + 1 >= this.count) {
			this.value = this.count;
			this.setCompleteTime();
		} else {
			this.value += 1;
		}
		this.needeUpdate(e);
	}
}

/*
 * Counts completions of one task id, using the id and repeat count from the config's second and
 * third fields. Each matching event adds one, and the count completes the achievement with value
 * clamped to it.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.utils.StaticData;

/**
 * @Description 完成xx任务x次的成就
 */
public class CTaskEvn extends AbsAchievementEvn {
	public static String key = "task";// 任务类型成就

	@Override
	public String getKey() {
		return key;
	}

	// 任务成就 1.taskId 2.time
	private int taskId;// 任务Id
	private int time;// 完成次数

	@Override
	public void paser(String str) {
		this.string = str;
		this.taskId = Integer.parseInt(str.split(",")[1]);
		this.time = Integer.parseInt(str.split(",")[2]);
	}

	@Override
	public void run(Evn e) {
		if (StaticData.getAchievementTemplate(e.achievementTemplate.getId()) == null)
			return;
		if (this.taskId != e.taskId)
			return;
		// A configured count of zero returns here, so such an achievement never progresses.
		if (time == 0)
			return;
		AchievementBean ab = e.achievementBean;
		if (ab == null)
			return;
		// With time 3 and value 2, the third event sets value to 3 and completes.
		if (value + 1 >= time) {
			this.value = time;
			this.setCompleteTime();
		} else {
			value += 1;
		}
		this.needeUpdate(e);
	}
}

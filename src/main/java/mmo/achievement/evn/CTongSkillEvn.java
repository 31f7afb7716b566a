/*
 * Counts clan skills at max level toward the configured count. The event's value is a skill
 * template id, and only templates of system 3 are considered. Each event whose template level has
 * reached its max point adds one.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

public class CTongSkillEvn extends AbsAchievementEvn {
	public static String key = "tongSkiill";

	@Override
	public String getKey() {
		return key;
	}

	private int count; // 宗族技能满级条数

	@Override
	public void paser(String str) {
		this.string = str;
		this.count = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		int skillId = evn.value;
		SkillTemplate skillT = StaticData.getSkillTemplate(skillId);
		if (skillT.getSys() != 3)
			return;
		// Both the level and the max point come from the same template looked up by the event
		// value.
		if (skillT.getLv() >= skillT.getMaxPoint()) {
			this.value++;
		}
		if (this.value >= this.count) {
			this.setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

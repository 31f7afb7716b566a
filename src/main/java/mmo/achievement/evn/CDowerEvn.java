/*
 * Sets value to how many skills SkillService returns for sys 1 have a template level equal to its
 * max point, and completes once that number reaches count.
 */
package mmo.achievement.evn;

import java.util.List;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.skill.SkillBean;
import mmo.skill.SkillService;

public class CDowerEvn extends AbsAchievementEvn {
	public static String key = "dower";
	private int count;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		this.count = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		List<SkillBean> sb = SkillService.getSkillBeanBySys(evn.uuid, 1);
		if (sb == null || sb.size() == 0) {
			return;
		}
		int num = 0;
		for (SkillBean skillBean : sb) {
			// A null entry abandons the whole scan, leaving value as it was.
			if (skillBean == null) {
				return;
			}
			if (skillBean.getSkillTemplate().getLv() == skillBean
					.getSkillTemplate().getMaxPoint()) {
				num++;
			}
		}
		// Value is recomputed on each run rather than accumulated.
		this.value = num;
		if (num >= count) {
			this.value = count;
			this.setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}

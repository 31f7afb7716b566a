/*
 * Counts events whose skill, looked up using the event value as the skill id, has sys 2 and a
 * level at or above its max point, and completes when that count reaches the target from the
 * second field.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

public class CMusicEvn extends AbsAchievementEvn{
	
	public static String key = "music";

	private int count;
	
	public CMusicEvn() {
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		count = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		int skillId = evn.value;
		SkillTemplate skillT = StaticData.getSkillTemplate(skillId);
		// Skills of other systems return without an update, while sys-2 skills below max still
		// request one.
		if(skillT.getSys() != 2){
			return;
		}
		if(skillT.getLv() >= skillT.getMaxPoint()){
			this.value ++;
		}
		if(this.value >= count){
			setCompleteTime();
		}
		needeUpdate(evn);
		
	}
}

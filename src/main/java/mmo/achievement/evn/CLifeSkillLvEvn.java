/*
 * Recounts on each run how many of the player's life skills have a template level at or above lv,
 * and completes when that number reaches amount; paser reads amount from field 1 and lv from field
 * 2.
 */
package mmo.achievement.evn;

import java.util.List;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.life.LifeService;
import mmo.life.LifeSkillBean;

public class CLifeSkillLvEvn extends AbsAchievementEvn {

	public static String key = "lifeSkillLv";
	
	// 需要升到的数量
	private int amount;
	
	// 达到该等级
	private int lv;
	
	public CLifeSkillLvEvn() {
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		String[] s = str.split(",");
		amount = Integer.parseInt(s[1]);
		lv = Integer.parseInt(s[2]);
	}

	@Override
	public void run(Evn evn) {
		// The reset makes progress a fresh count rather than a running tally. Example: amount 2,
		// lv 5 and skill levels 3, 5, 7 give value 2, which completes it.
		this.value = 0;
		List<LifeSkillBean> lifeSkillBean = LifeService.getPlayerLifeSkills(evn.uuid);
		for (LifeSkillBean bean : lifeSkillBean) {
			if(bean.getTemplate().getLevel() >= lv){
				value++;
			}
		}
		if(value >= amount){
			setCompleteTime();
		}
		needeUpdate(evn);
		
	}
}

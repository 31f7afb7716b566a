/*
 * Completes when the first skill of the player's current skill plan has the configured master
 * value and the player's used skill points reach the configured amount. The config holds the point
 * amount in field two and the master value in field three. An empty plan is skipped.
 */
package mmo.honour.evn;

import java.util.List;

import mmo.PlayerService;
import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.skill.SkillBean;
import mmo.skill.SkillService;

public class SpendPropInSpecialEvn extends AbsHonourEvn {
	public static final String key = "SpendPropInSpecial";
	private String string;
	private int prop;
	private int special;

	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String config) {
		this.string = config;
		this.prop = Integer.parseInt(config.split(",")[1]);
		this.special = Integer.parseInt(config.split(",")[2]);
	}

	@Override
	public void run(Evn e, HonourBean hb) {
		List<SkillBean> beans = SkillService.getCurPlanSkill(e.uuid);
		if(beans.size()==0)
			return;
		// This local shadows the field of the same name; the comparison below reads the configured
		// value through this.special.
		int special=beans.get(0).getSkillTemplate().getMaster();
		if(special!=this.special)
			return;
		int usePoint = SkillService.getUsePoint(PlayerService.getPlayer(e.uuid));
		if(usePoint>=prop)
			this.setCompleteTime();
	}

}

/*
 * Before-stage effect that adds percentCalc of the skill template's cooldown and the configured
 * string v to the cooldown stored for the skill being used. typeId filters by skill type, and -1
 * means all types.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class CoolFunc extends AbsPkEvent {

	public static final String _funcKey = "cool";
	public static final String _funcName = "cd减少";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	public String v;
	public int typeId;
	
	@Override
	public void paserBefore(String str) {
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		v = temp[1];
		typeId = Integer.parseInt(temp[2]);
	}
	
	@Override
	public void beforeEvn(PkMsg msg) {
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}
		Actor actor = msg.getActor(msg.uuid);
		// Cooldowns are keyed by skill type id; without an existing entry nothing changes, so only
		// an already recorded cooldown is adjusted.
		Long coldValue = actor.colddown.get(skill.getTypeId());
		if(coldValue != null) {
			coldValue = coldValue + percentCalc(skill.getColdDown(), v);
			actor.colddown.put(skill.getTypeId(), coldValue);
		}
	}

}

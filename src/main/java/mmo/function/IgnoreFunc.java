/*
 * Raises the message's pierce value in the caster's before stage for a matching skill type.
 * paserBefore keeps the second field as text for percentCalc and uses the third as the skill type
 * filter, where -1 means any type.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * 穿刺率
 */
public class IgnoreFunc extends AbsPkEvent {
	public static final String _funcKey = "ignore";
	public static final String _funcName = "穿刺率";

	public String v;
	public int typeId;

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void paserBefore(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		// Kept as a string because percentCalc in the base class interprets it.
		this.v = temp[1];
		this.typeId = Integer.parseInt(temp[2]);
	}

	@Override
	public void beforeEvn(PkMsg msg) {
		if (isState(msg, PkMsg.PkEventProcess.runMyBuffBefore) == false) {
			return;
		}
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}
		// The increase is based on the current pierce value, so earlier before-buffs change its
		// size.
		msg.ignore += this.percentCalc(msg.ignore, v);
	}

}

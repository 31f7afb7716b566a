/*
 * Skill effect that lengthens cast distance by a percentage during the pre-phase of a PK event.
 * paserPkBefore reads the percent and the skill type filter from a comma-separated config string
 * into beforeValue and typeId. pkBefore later applies them to the message's distance, so parsing
 * must run first.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * distance,value,typeId<br>
 * value percentage added to the cast distance<br>
 * typeId -1 for all skills, otherwise only skills of this type
 */

public class DistanceFunc extends AbsPkEvent {
	/**
	 * Skill type filter: -1 matches every skill, any other value only skills whose template has
	 * that type id.
	 */
	public int typeId;
	public static final String _funcKey = "distance";
	public static final String _funcName = "施法距离增加";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void paserPkBefore(String c) {
		if (StringUtils.isEmpty(c))
			return;
		// Field 0 holds the key; a non-empty string with fewer than three fields throws
		// ArrayIndexOutOfBoundsException.
		String[] temp = c.split(",");
		this.beforeValue = Integer.parseInt(temp[1]);
		this.typeId = Integer.parseInt(temp[2]);
	}

	@Override
	public void pkBefore(PkMsg evn) {
		// Acts only at the runMyBuffBefore stage; every other stage leaves the distance unchanged.
		if (!isState(evn, PkMsg.PkEventProcess.runMyBuffBefore))
			return;
		SkillTemplate skill = StaticData.getSkillTemplate(evn.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId)
			return;
		// Integer math: distance 300 with value 20 adds 300*20/100 = 60, giving 360.
		evn.distance += evn.distance * beforeValue / 100;
	}

}

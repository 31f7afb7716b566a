/*
 * Before the caster's own buffs run, overwrites the pk message's rage with a configured value for
 * skills of a matching type.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * 技能cd
 */
public class RageFunc extends AbsPkEvent {

	public static final String _funcKey = "rage";
	public static final String _funcName = "cd减少";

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
		if (StringUtils.isEmpty(str))
			return;
		// Expects key,value,typeId and stores the value in the inherited beforeValue; a typeId of
		// -1 matches any skill.
		String[] temp = str.split(",");
		beforeValue = Integer.parseInt(temp[1]);
		typeId = Integer.parseInt(temp[2]);
	}

	@Override
	public void beforeEvn(PkMsg msg) {
		if (!isState(msg, PkMsg.PkEventProcess.runMyBuffBefore))
			return;
		
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId)
			return;
		
		// This is an assignment, not an addition, so the last matching hook to run decides the
		// value.
		msg.rage = beforeValue;
	}

}

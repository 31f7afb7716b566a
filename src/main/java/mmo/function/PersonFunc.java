/*
 * Adds a configured count to the pk message's person field before the caster's own buffs run, when
 * the skill matches a configured type.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class PersonFunc extends AbsPkEvent {

	public static final String _funcKey = "person";
	public static final String _funcName = "人数增加";

	public int typeId;
	public int v;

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
		// Expects key,count,typeId; a typeId of -1 matches every skill type, and empty input keeps
		// the earlier values.
		String[] temp = str.split(",");
		v = Integer.parseInt(temp[1]);
		typeId = Integer.parseInt(temp[2]);
	}

	@Override
	public void beforeEvn(PkMsg msg) {
		if (!isState(msg, PkMsg.PkEventProcess.runMyBuffBefore))
			return;

		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId)
			return;

		msg.person += v;
	}

}

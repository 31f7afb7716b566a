/*
 * Pk event hook that scales a skill's mana cost by a percentage before the caster's own buffs run,
 * optionally only for one skill type.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class MpreduceFunc extends AbsPkEvent{

	public static final String _funcKey = "mpreduce";
	public static final String _funcName = "魔法减耗";
	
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
		// Expects key,percent,typeId; a typeId of -1 applies to every skill type.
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
		
		// Integer math truncates: useMp 200 with v -20 gives 160, and with v 20 gives 240.
		msg.useMp += msg.useMp * v / 100;
	}


	
}

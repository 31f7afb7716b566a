/*
 * At the runMyBuffEnd stage, subtracts the attacker's strength times endValue from the target's
 * hurtHp. A typeId of -1 accepts every skill; any other value limits the effect to skills with
 * that type id.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class StrhurtFunc extends AbsPkEvent {
	public static final String _funcKey = "strhurt";
	public static final String _funcName = "力量属性伤害";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
	
	private int typeId;	//技能选择
	public boolean isMy;//我的buff
	
	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		// Config layout: field 1 is the strength multiplier and field 2 is the skill type id.
		endValue = Integer.parseInt(temp[1]);
		typeId = Integer.parseInt(temp[2]);
		isMy = (Integer.parseInt(temp[2]) == 0)?true:false;
	}

	@Override
	public void endEvn(PkMsg msg) {
		if (!isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
			return;
		}
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}
		//按攻击者力量追加伤害
		msg.tager.hurtHp = msg.tager.hurtHp - (msg.getActor(msg.uuid).getStr() * endValue) ;
	}
}

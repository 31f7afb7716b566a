/*
 * At the runMyBuffEnd stage, raises the message's threat by endValue percent. A typeId of -1
 * accepts every skill; any other value limits the effect to skills with that type id.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * buff触发百分比增加仇恨
 *
 */
public class ThreatFunc extends AbsPkEvent {

	public static final String _funcKey = "threat";
	public static final String _funcName = "仇恨";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
	
	
	public int typeId;
	
	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		//仇恨百分比, 技能type_id
		endValue = Integer.parseInt(temp[1]);
		typeId = Integer.parseInt(temp[2]);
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
		// Integer arithmetic truncates the bonus: threat 250 with endValue 30 adds 75 to give 325,
		// while threat 3 adds 0.
		msg.threat = msg.threat + (msg.threat * this.endValue / 100);
	}
}

/*
 * Adds damage equal to a percentage of the message actor's max MP to the target's hurtHp. This
 * happens only at the runMyBuffEnd stage and only for matching skill types; typeId -1 matches any
 * type.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * mp上限百分比转化伤害
 */
public class MphurtFunc extends AbsPkEvent {
	public static final String _funcKey = "mphurt";
	public static final String _funcName = "mp上限百分比转化伤害";
	public int typeId;
	public boolean isMy; 
	
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void paserEnd(String str) {
		if(StringUtils.isEmpty(str)){
			return;
		}
		String [] temp=str.split(",");
		endValue=Integer.parseInt(temp[1]);
		typeId = Integer.parseInt(temp[2]);
		isMy = Integer.parseInt(temp[3])==0;
	}

	@Override
	public void endEvn(PkMsg msg) {
		if(!isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)){
			return;
		}
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}
		// Multiplies before dividing so integer division keeps precision: max MP 3000 with a value
		// of 15 adds 450.
		msg.tager.hurtHp = msg.tager.hurtHp + msg.getActor(msg.uuid).getMaxMp() * endValue / 100;
	}
	
	
}

/*
 * Changes hurtHpPercent on the message's target at buff-end stages of a fight, filtered by skill
 * type. The config is "key,value,typeId,flag", where a flag of 0 sets isMy.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * 伤害减少
 */
public class MpathurtFunc extends AbsPkEvent {
	public static final String _funcKey = "mpathurt";
	public static final String _funcName = "伤害减少";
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
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		// A typeId of -1 accepts any skill type.
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}
		// Messages with a phymp of 0 are ignored.
		if (msg.phymp==0) {
			return;
		}
		
		// The sign picks the case. Negative values apply only when isMy is set at runBuffEnd;
		// non-negative values apply only when it is not, at runMyBuffEnd. A value of -20 lowers
		// hurtHpPercent by 20.
		if(endValue < 0){ //受到伤害
			if(isMy && isState(msg, PkMsg.PkEventProcess.runBuffEnd)){
				msg.tager.hurtHpPercent = msg.tager.hurtHpPercent + endValue;
			}
		}else{ // 造成伤害
			if(!isMy && isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)){
				msg.tager.hurtHpPercent = msg.tager.hurtHpPercent + endValue;
			}
		}
	}

}

/*
 * On a buff end event where the target's hurtHp is negative, adds endValue to hurtHp. Two filters
 * can narrow this: the skill's type id must equal typeId, and the target must carry buff type
 * buffId; a value of -1 disables either filter. isMy, true when config field 4 is 0, decides
 * whether the change applies at runMyBuffEnd or at runBuffEnd.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class SkilldmgaddFunc extends AbsPkEvent {

	public static final String _funcKey = "skilldmgadd";
	public static final String _funcName = "治疗加成";
	public int typeId;
	public boolean isMy;
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
	
	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		endValue = Integer.parseInt(temp[1]);
		typeId = Integer.parseInt(temp[2]);
		buffId = Integer.parseInt(temp[3]);
		isMy = Integer.parseInt(temp[4]) == 0;
	}
	private int buffId;

	@Override
	public void endEvn(PkMsg msg) {// 参数1 技能type_id 参数2是buff id
		// Only acts when hurtHp is below zero; 0 or any positive value returns at once.
		if (msg.tager.hurtHp >= 0) {
			return;
		}
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}
		if (msg.getActor(msg.tager.tagerUuid) == null){
			return;
		}
		if(buffId!= -1 && !msg.getActor(msg.tager.tagerUuid).getBuffs().hasBuffTypeId(buffId)){
			return;
		}
		// Both branches apply the same addition under the same stage checks: hurtHp -100 becomes
		// -120 with endValue -20 and -80 with endValue 20.
		if (endValue < 0) {
			if (isMy && isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
				msg.tager.hurtHp = msg.tager.hurtHp + endValue;
			}else if(!isMy && isState(msg, PkMsg.PkEventProcess.runBuffEnd)){
				msg.tager.hurtHp = msg.tager.hurtHp + endValue;
			}
		}else{
			if (!isMy && isState(msg, PkMsg.PkEventProcess.runBuffEnd)) {
				msg.tager.hurtHp = msg.tager.hurtHp + endValue;
			}else if(isMy && isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)){
				msg.tager.hurtHp = msg.tager.hurtHp + endValue;
			}
		}
	}
	
}

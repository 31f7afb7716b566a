/*
 * When run, heals or damages the actor by a percentage of its max hp. After a skill of a matching
 * type, it scales the target's hurtHp, either at the owner's own buff stage or at the general buff
 * stage.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.PkService;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class RehpFunc extends AbsPkEvent {

	public static final String _funcKey = "rehp";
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
	public <T extends Evn> T run(T obj) {
		// A negative value is dealt as buff damage, otherwise it is healed; with maxHp 2000, a
		// value of 5 heals 100, and -5 passes -100 to attackByBuff.
		if (super.getValueInt() < 0) {
			PkService.attackByBuff(obj.actor, obj.relaseUuid, obj.uuid, 0, obj.actor.getSceneAttribute().getRoomId(), obj.actor.getMaxHp() * super.getValueInt() / 100);
		} else
			obj.actor.incHp(obj, obj.actor.getMaxHp() * super.getValueInt() / 100);
		return obj;
	}

	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		endValue = Integer.parseInt(temp[1]);
		typeId = Integer.parseInt(temp[2]);
		// Expects key,percent,typeId,flag; a flag of 0 applies the bonus at the own-buff end
		// stage, and any other flag applies it at the general buff end stage.
		isMy = Integer.parseInt(temp[3]) == 0;
	}
	
	@Override
	public void endEvn(PkMsg msg) {
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId)
			return;
		
		//如果是范围buff需要检测是否是自己的
		if (isMy && isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
			// Integer percentage, so hurtHp 400 with endValue 25 becomes 500.
			msg.tager.hurtHp += msg.tager.hurtHp * endValue /100;
		} else if (!isMy && isState(msg, PkMsg.PkEventProcess.runBuffEnd)){
			msg.tager.hurtHp += msg.tager.hurtHp * endValue /100;
		}
	}

}

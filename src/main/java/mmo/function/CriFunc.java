/*
 * During runMyBuffBefore, raises the message's crit value by percentCalc of itself and v, for
 * skills of type typeId, or for every skill when typeId is -1.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.PkMsg.PkEventProcess;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class CriFunc extends AbsPkEvent {

	public static final String _funcKey = "cri";
	public static final String _funcName = "暴击";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	public String v;
	public int typeId;
	
	@Override
	public void paserBefore(String str) {
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		v = temp[1];
		typeId = Integer.parseInt(temp[2]);
	}
	
	@Override
	public void beforeEvn(PkMsg msg) {
		if (!isState(msg, PkEventProcess.runMyBuffBefore)) {
			return;
		}
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (typeId != -1 && skill.getTypeId() != typeId) {
			return;
		}
		// Adds to the current crit, so the result builds on whatever value effects before it have
		// set, such as cribase's 100.
		msg.cri += percentCalc(msg.cri, v);
	}

}

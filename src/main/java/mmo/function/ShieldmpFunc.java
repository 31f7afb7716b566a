/*
 * At the buff-end stage of a combat message, restores the struck target's MP by a percentage of
 * its maximum MP, but only when the hit neither landed nor was dodged. The percentage is field 1
 * of the comma-separated config read by paserEnd.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

/**
 * 吸收mp
 *
 */
public class ShieldmpFunc extends AbsPkEvent {
	public static final String _funcKey = "shieldmp";
	public static final String _funcName = "吸mp";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
	
	public boolean isMy;
	public int typeId;
	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		endValue = Integer.parseInt(temp[1]);
		isMy = true;
	}
	
	@Override
	public void endEvn(PkMsg msg) {
		if (!isState(msg,PkMsg.PkEventProcess.runBuffEnd)) {
			return;
		}
		if(msg.tager.isHit != 1 && msg.tager.isDodge != 1){//没有击中也没有闪避
			//按目标最大mp的百分比增加目标mp
			int mp = msg.getActor(msg.tager.tagerUuid).getMaxMp() * endValue / 100;
			msg.getActor(msg.tager.tagerUuid).incMp(msg, mp);
		}
	}
}

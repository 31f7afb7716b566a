/*
 * In the runBeforePkBuffs stage, raises the pierce value by beforeValue percent of itself, with
 * integer division: beforeValue 20 turns 50 into 60.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

/**
 * 穿刺率百分比
 */
public class IgnoreperFunc extends AbsPkEvent {
	public static final String _funcKey = "ignoreper";
	public static final String _funcName = "穿刺率百分比";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void beforeEvn(PkMsg msg) {
		if (isState(msg, PkMsg.PkEventProcess.runBeforePkBuffs) == false) {
			return;
		}
		msg.ignore += (msg.ignore * beforeValue / 100);

	}

}

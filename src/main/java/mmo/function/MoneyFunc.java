/*
 * Registers the "money" key and name for a fight event whose endEvn does nothing.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

/**
 * 游戏币增加
 */
public class MoneyFunc extends AbsPkEvent {
	public static final String _funcKey = "money";
	public static final String _funcName = "游戏币增加";
	
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void endEvn(PkMsg msg) {
	}
}

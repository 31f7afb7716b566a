/*
 * Changes the acting actor's MP by a configured percentage of its current MP, through incMp.
 */
package mmo.function;

import mmo.pk.evn.AbsPkEvent;

public class DmgmpFunc extends AbsPkEvent {
	public static final String _funcKey = "dmgmp";
	public static final String _funcName = "加减蓝";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Evn> T run(T obj) {
		// Percent of current MP: 400 MP with value 25 gives 400*25/100 = 100 passed to incMp.
		obj.actor.incMp(obj, obj.actor.getMp() * getValueInt() / 100);
		return obj;
	}


}

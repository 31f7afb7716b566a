/*
 * Changes the acting actor's HP by a configured percentage of its current HP, through incHp.
 */
package mmo.function;

import mmo.pk.evn.AbsPkEvent;

public class DmghpFunc extends AbsPkEvent {
	public static final String _funcKey = "dmghp";
	public static final String _funcName = "加减血";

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
		// Percent of current HP: 500 HP with value 10 gives 500*10/100 = 50 passed to incHp.
		obj.actor.incHp(obj, obj.actor.getHp() * getValueInt() / 100);
		return obj;
	}

}

/*
 * Blocks an attack unless the target's HP, as an integer percent of max HP, is at or below
 * beforeValue.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

/**
 * hp限制攻击
 */
public class HplimitFunc extends AbsPkEvent
{
	@Override
	public String getFuncKey()
	{
		return _funcKey;
	}
	@Override
	public String getFuncName()
	{
		return _funcName;
	}
	public static final String _funcKey = "hplimit";
	public static final String _funcName = "hp攻击限制";
	
	@Override
	public void beforeEvn(PkMsg msg) {
		Actor p = msg.getActor(msg.tager.tagerUuid);
		// For example, HP 600 of 1000 gives 60, so a beforeValue of 50 blocks the attack.
		int hp = p.getHp() * 100 / p.getMaxHp();
		if (hp > this.beforeValue) {
			msg.tager.beforePk = PkMsg.CanPk.not;
		}
	}
}

/*
 * Pk event that picks a buff from the actor's current mana fraction and applies it to the actor
 * itself, using the skillId array that paser fills.
 */
package mmo.function;

import mmo.BuffService;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

public class MptransFunc extends AbsPkEvent {

	public static final String _funcKey = "mptrans";
	public static final String _funcName = "生命值改变影响攻击力";

	public int v[];
	public int skillId[];

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void paser(String str) {
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		v = new int[temp.length / 2];
		skillId = new int[temp.length / 2];
		int i = 1;
		// Fields after the key alternate v then skillId, so "mptrans,5,1001,10,1002" gives v
		// {5,10} and skillId {1001,1002}.
		while (i < temp.length) {
			v[(i - 1) / 2] = Integer.parseInt(temp[i++]);
			skillId[(i - 2) / 2] = Integer.parseInt(temp[i++]);
		}
	}

	@Override
	public <T extends Evn> T run(T obj) {
		// 计算当前魔法值所在的十分位区间
		int mp = obj.actor.getMp();
		int maxmp = obj.actor.getMaxMp();
		if (maxmp <= 0)
			return obj;
		// With mp 450 of 1000, 45/10 gives 4; full mana gives 10, which is capped to the last
		// index.
		int i = Math.min(mp * 100/maxmp/10, skillId.length - 1);
		
		BuffService.addBuff(obj.actor, obj.actor,skillId[i]);
		
		return obj;
	}
}

/*
 * Adds a self-buff to an actor based on which tenth of its health it is in. paser turns percent
 * and skill id pairs into two arrays indexed by percent / 10. run finds the actor's current band
 * and applies that band's skill if the band was configured.
 */
package mmo.function;

import mmo.BuffService;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

public class HptransFunc extends AbsPkEvent {
	public static final String _funcKey = "hptrans";
	public static final String _funcName = "生命值改变影响攻击力";

	/**
	 * 血量百分比
	 */
	public int[] v;
	/**
	 * 技能id
	 */
	public int[] skillId;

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
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		int size = 10;
		for (int j = 1; j < temp.length; j += 2) {
			// Arrays are at least 10 long and grow to fit the highest band: a percent of 120 makes
			// them 13 long.
			size = Math.max(size, Integer.parseInt(temp[j]) / 10 + 1);
		}
		skillId = new int[size];
		v = new int[size];
		for (int i = 1; i < temp.length;) {
			int t = Integer.parseInt(temp[i++]) / 10;
			// A band counts as configured when the slot holds its own index.
			v[t] = t;
			skillId[t] = Integer.parseInt(temp[i++]);
		}
	}

	@Override
	public <T extends Evn> T run(T obj) {

		int hp = obj.actor.getHp();
		int maxhp = obj.actor.getMaxHp();
		// Integer percent, then band: 35 of 100 hp gives 35 / 10 = 3.
		int i = (hp * 100 / maxhp) / 10;
		// Band 0 (under 10%) never triggers, and neither does full health, which gives 10.
		if (i < 10 && i != 0) {
			if (v[i] == i) {
				BuffService.addBuff(obj.actor, obj.actor, skillId[i]);
			}
		}
		return obj;
	}
}

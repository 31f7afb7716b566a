/*
 * Item use effect that adds power to the player's cached record. paser reads the amount. run looks
 * up the cache by uuid and refuses with a notice once power is 9999 or more. Otherwise it adds the
 * amount, flags the item for deletion and reports the gain. setValue ignores its argument.
 */
package mmo.function;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.dao.PlayerCache;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;

public class IncpowerFunc extends Function {
	private static final long serialVersionUID = -857257088419314575L;
	public static final String _funcKey = "incpower";
	public static final String _funcName = "增加体力值";
	private int power;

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
		PlayerCache pc = PlayerService.getUuidToPCache(obj.uuid);
		int current = pc.getPower();
		if (pc.getPower() >= 9999) {
			SCNotice.notice(obj.uuid, I18n.c("item.incpower.err.reachmax"));
			return obj;
		}
		pc.incPower(power);
		// Set only on the success path.
		obj.delitem = 1;
		// Reports the power read back after incPower minus the earlier value, not the configured
		// amount.
		SCNotice.notice(obj.uuid,
				I18n.c("item.incpower.use.ok", pc.getPower() - current));
		
		return obj;
	}

	@Override
	public void paser(String str) {
		if (StringUtils.isBlank(str)) {
			return;
		}
		String[] attr = str.split(",");
		power = Integer.parseInt(attr[1]);
	}

	@Override
	public Object getValue() {
		return power;
	}

	@Override
	public void setValue(Object obj) {

	}

}

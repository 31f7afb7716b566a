/*
 * Storage-expansion item with a cap of 120 slots, measured by getMaxStrong. It does not enlarge
 * storage. Below the cap it shows a message box with the current size, the item name and the new
 * size clamped to 120, under the command "expansion:box:" plus the bag id. Every branch keeps the
 * item (delitem -1) and returns null.
 */
package mmo.function;

import common.utils.I18n;
import common.utils.StringUtils;

import mmo.PlayerService;
import mmo.actor.Player;

import protocol.serverpackets.SCNotice;

public class ExpansionboxFunc extends Function {
	private int value;
	public static final String _funcKey = "expansionbox";
	public static final String _funcName = "仓库扩充";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Evn> T run(T obj) {

		Player player = PlayerService.getPlayer(obj.uuid);
		// Target size before clamping; i is how far it would overshoot 120.
		int limit = player.getMaxStrong() + value;
		int i = limit - 120;
		// Storage already at or above 120: refuse with a notice.
		if (player.getMaxStrong() >= 120) {
			SCNotice.notice(obj.uuid, I18n.c("item.box.tip11"));
			obj.delitem = -1;
			return null;
		} else if (limit > 120 && i == 0) {
			SCNotice.notice(obj.uuid, I18n.c("item.box.tip11"));
			obj.delitem = -1;
		} else {
			// Example: maxStrong 90 with value 40 gives 130, shown as 120; value 20 gives 110.
			limit = limit >= 120 ? 120 : limit;
			SCNotice.msgBox(obj.uuid,
					I18n.c("item.equip.tip71", player.getMaxStrong(), obj.bagBean.getItem().getName(), limit),
					"expansion:box:" + obj.bagBean.getBagId(), "");
			obj.delitem = -1;
		}
		return (T) null;
	}

	@Override
	public void paser(String str) {
		// Empty config leaves value at 0.
		if (StringUtils.isNotEmpty(str)) {
			String[] s = str.split(",");
			value = Integer.parseInt(s[1]);
		}
	}

	@Override
	public String getFuncName() {
		// Returns null rather than _funcName.
		return null;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object obj) {

	}

}

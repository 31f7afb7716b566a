/*
 * Dispatches VIP commands on params[1]: opens the VIP panel, a sub-info page, or autoBeVip, both
 * with params[2]; other ops do nothing.
 */
package cmd;

import mmo.vip.VipService;

public class CmdVip extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if ("vipInfo".equals(op)) {
			VipService.openVipUi(uuid);
			return;
		}
		if ("vipSubInfo".equals(op)) {
			VipService.vipSubInfoUi(uuid, toInt(params[2]));
			return;
		}
		if ("autoBeVip".equals(op)) {
			VipService.autoBeVip(uuid, toInt(params[2]));
			return;
		}
	}
}

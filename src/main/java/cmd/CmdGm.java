/*
 * Runs the built-in "iden" op, which identifies each equipment entry returned by
 * getPlayEquip(uuid, 0). Any other op hands the whole params array unchanged to
 * GmService.runGmScript.
 */
package cmd;

import common.admin.GmService;

import mmo.PlayerService;
import mmo.items.BagBean;
import mmo.items.ItemService;

public class CmdGm extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		PlayerService.getUuidToPCache(uuid);

		String cmd1 = params[1];

		// 识别全部装备
		if (cmd1.equals("iden")) {
			for (BagBean bag : ItemService.getPlayEquip(uuid, 0)) {
				ItemService.equipIdentify(uuid, bag.getBagId());
			}
			return;
		}
		GmService.runGmScript(uuid, params);
	}
}

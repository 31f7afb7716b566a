/*
 * Serves battlefield commands: params[2] picks battlefield 3, 4 or 5, and params[1] is list or
 * add. For list, a panel is filled with the level requirement, courage and power. The matching
 * helper then adds its countdown and queue size before the panel is sent. For add, the helper only
 * queues the player.
 */
package cmd;

import common.ui.JsonUi;
import common.utils.DateUtils;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.battlefield.KillAllService;
import mmo.battlefield.MiracleService;
import mmo.battlefield.ProtectService;
import mmo.dao.PlayerCache;
import mmo.team.PlatformServer;
import mmo.templet.InstanceTemplate;
import mmo.utils.StaticData;

/**
 * 战场
 */
public class CmdBettle extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		// bettle#list#4
		String cmd1 = params[1];
		// The instance id is parsed for every op, so a command without params[2] fails here before
		// any branch runs.
		int instId = toInt(params[2]);
		
		JsonUi ui = null;
		// The panel is built on every call but is sent only for list.
		ui = new JsonUi("zhengcheng_zhanchang");
		if ("list".equals(cmd1)) {
			Player p = PlayerService.getPlayer(uuid);
			InstanceTemplate it = StaticData.getInstance(instId);

			String lv = "";
			// Below the required level the text gets an extra prefix. The power text likewise uses
			// one prefix when current power covers the entry cost and another when it does not.
			if (p.getLv() < it.getLevelin()) {
				lv = "#eb5357" + it.getLevelin() + I18n.c("common.unit.lv");
			} else {
				lv = "" + it.getLevelin() + I18n.c("common.unit.lv");
			}

			ui.addTextBox("zc_openLV", lv);

			ui.addTextBox("zc_couragePoint", p.getCourage());
			PlayerCache pc  = PlayerService.getUuidToPCache(uuid);
			int power = PlayerService.inCopyPower(uuid, instId);
			String needPower = pc.getPower() >= power ? "#b4ff23" + power : "#FF0000" + power;
			ui.addTextBox("zc_needPowerPoint", needPower);
			ui.addTextBox("zc_powerPointCurrent", pc.getPower());
			PlatformServer.list(uuid, instId, ui);

		}
		if (instId == 4) {
			miracl(cmd1, instId, ui);

		} else if (instId == 5) {
			protect(cmd1, instId, ui);

		} else if (instId == 3) {
			kill(cmd1, instId, ui);

		}
		if ("list".equals(cmd1)) {
			ui.send(uuid);
		}

	}

	private void kill(String cmd1, int instId, JsonUi ui) {
		if ("list".equals(cmd1)) {
			// Remaining time is the scan interval in ms minus the time since the last scan: a 60 s
			// interval with 15,000 ms elapsed gives 45,000. The queue shown is the level bracket
			// lv/10, so a level 37 player reads bracket 3.
			int ti = KillAllService.scanBreakTime * 1000 - (int) (System.currentTimeMillis() - KillAllService.lastScanTime);
			
			Player p = PlayerService.getPlayer(uuid);
			
			ui.addTextBox("zc_openTime", DateUtils.toTimeFormat(ti));
			ui.addTextBox("zc_currentPopNum", KillAllService.size(p.getLv()/10));

		} else if ("add".equals(cmd1)) {
			KillAllService.addQuque(uuid);

		}

	}

	private void protect(String cmd1, int instId, JsonUi ui) {
		if ("list".equals(cmd1)) {
			int ti = ProtectService.scanBreakTime * 1000 - (int) (System.currentTimeMillis() - ProtectService.lastScanTime);
			Player p = PlayerService.getPlayer(uuid);
			ui.addTextBox("zc_openTime", DateUtils.toTimeFormat(ti));
			ui.addTextBox("zc_currentPopNum", ProtectService.size(p.getLv()/10));

		} else if ("add".equals(cmd1)) {
			ProtectService.addQuque(uuid);

		}

	}

	private void miracl(String cmd1, int instId, JsonUi ui) {
		if ("list".equals(cmd1)) {
			int ti = MiracleService.scanBreakTime * 1000 - (int) (System.currentTimeMillis() - MiracleService.lastScanTime);
			Player p = PlayerService.getPlayer(uuid);
			ui.addTextBox("zc_openTime", DateUtils.toTimeFormat(ti));
			ui.addTextBox("zc_currentPopNum", MiracleService.size(p.getLv()/10));

		} else if ("add".equals(cmd1)) {
			MiracleService.addQuque(uuid);

		}

	}

}

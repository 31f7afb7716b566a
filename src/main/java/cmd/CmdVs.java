/*
 * Handles arena commands for the calling player, chosen by params[1]. The list op builds and sends
 * the arena panel for mode params[2], where 0 is one-versus-one and any other value is the team
 * mode. That panel shows the level requirement, queue size, power cost and honor values. Other ops
 * join a queue, confirm, leave the queue, show a title, show the scoreboard, or ask for
 * confirmation and then leave the instance.
 */
package cmd;

import common.ui.JsonUi;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.map.MapService;
import mmo.map.VsInfo;
import mmo.pk.PVPService;
import mmo.team.PlatformServer;

import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCNotice;

public class CmdVs extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String cmd1 = params[1];
		if ("list".equals(cmd1)) {
			int id = toInt(params[2]);
			Player p = PlayerService.getPlayer(uuid);
			JsonUi ui = new JsonUi("zhengcheng_jjchang");
			String color = "";
			// The color code is prefixed to the text only when the player is below the minimum
			// level, for example "#eb5357" followed by the level and unit; otherwise the prefix is
			// empty.
			if (id == 0) {// 1v1
				if (p.getLv() < PVPService.ovo_min_lv) {
					color = "#eb5357";
				}
				ui.addTextBox("jjc_lowestLV", color + PVPService.ovo_min_lv + I18n.c("common.unit.lv"));
			} else {// 5v5
				if (p.getLv() < PVPService.tvt_min_lv) {
					color = "#eb5357";
				}
				ui.addTextBox("jjc_lowestLV", color + PVPService.tvt_min_lv + I18n.c("common.unit.lv"));
				// 显示服务器列表
				PlatformServer.list(uuid, 1, ui);
			}
			ui.addTextBox("jjc_joinNum", PVPService.size(id));
			PlayerCache pc = PlayerService.getUuidToPCache(uuid);
			int power = PlayerService.inCopyPower(uuid, 1);
			// The required power is prefixed green when the cached power covers it and red
			// otherwise.
			ui.addTextBox("jjc_needPowerPoint", pc.getPower() >= power ? "#b4ff23" + power : "#FF0000" + power);
			ui.addTextBox("jjc_currentPowerPoint", pc.getPower());

			ui.addTextBox("jjc_honourLV", p.getHonor());
			ui.addTextBox("jjc_honourNum", p.getMedal());
			ui.send(uuid);
		} else if ("add".equals(cmd1)) {
			int id = toInt(params[2]);
			if (id == 0) {
				PVPService.addOneVsOne(uuid);
			} else {
				PVPService.addteamVsteam(uuid);
			}
		} else if ("1vs1".equals(cmd1)) {
			PVPService.addOneVsOne(uuid);
		}
		// This starts a second chain rather than continuing the first; the op strings all differ,
		// so at most one branch across both chains runs.
		if ("5vs5".equals(cmd1)) {
			PVPService.addteamVsteam(uuid);
		} else if ("sure".equals(cmd1)) {
			PVPService.sure(uuid);
		} else if ("vsexit".equals(cmd1)) {
			PVPService.remove(uuid);
		} else if ("pkexit".equals(cmd1)) {
			SCGameTitle.send(uuid, I18n.c("pk.vs.title"), new String[] { I18n.c("pk.vs.waitout"), "" });
		} else if ("view".equals(cmd1)) {
			Player p = PlayerService.getPlayer(uuid);
			// pkinfo and stat are read from the room of the player's current scene; the view is
			// drawn only when both are present.
			PVPService.PvPInfo pkInfo = (PVPService.PvPInfo) p.getSceneAttribute().getRoom().getParam("pkinfo");
			if (pkInfo == null) {
				return;
			}
			VsInfo vs = (VsInfo) p.getSceneAttribute().getRoom().getParam("stat");
			if (pkInfo != null && vs != null) {
				pkInfo.view(0, uuid, pkInfo, vs, pkInfo.vslist_a, pkInfo.vslist_b, vs.akill, vs.bkill);
			}
		} else if ("out".equals(cmd1)) {
			// The confirmation box carries the command string vs:sureout, whose op matches the
			// sureout branch below.
			SCNotice.msgBox(uuid, I18n.c("pk.vs.sureexit"), "vs:sureout", "");
		} else if ("sureout".equals(cmd1)) {
			MapService.outInstance(uuid);
		}
	}

}

/*
 * Routes queue and battlefield commands from params[1] to KillAllService. "exit" and "out" only
 * show confirm boxes. Their callbacks, "killAll:sureexit" and "killAll:sureout", come back through
 * this class to call remove and out.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.battlefield.KillAllService;

import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCMapPoint;
import protocol.serverpackets.SCNotice;

public class CmdKillAll extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String cmd1 = params[1];

		// 进入排队
		if ("add".equals(cmd1)) {
			KillAllService.addQuque(this.uuid);
		} else if ("exit".equals(cmd1)) { // 退出排队
			SCNotice.msgBox(this.uuid, I18n.c("pk.battlefield.sureexit"), "killAll:sureexit", "");
		} else if ("sureexit".equals(cmd1)) { // 确定退出排队
			KillAllService.remove(this.uuid);
		} else if ("exit2".equals(cmd1)) { // 排队成功时
			SCGameTitle.canle(this.uuid);
		} else if ("go".equals(cmd1)) {
			KillAllService.go(this.uuid);
		} else if ("out".equals(cmd1)) { // 退出战场
			SCNotice.msgBox(this.uuid, I18n.c("pk.battlefield.sureexit"), "killAll:sureout", "");
		} else if ("sureout".equals(cmd1)) { // 确定离开战场
			KillAllService.out(this.uuid);
		} else if ("view".equals(cmd1)) {
			Player p = PlayerService.getPlayer(this.uuid);
			// The current room's "pvpid" parameter selects the running battle from
			// KillAllService.maps. With no matching entry, view does nothing.
			int pvpid = p.getSceneAttribute().getRoom().getParamInt("pvpid");
			KillAllService.KillAll ka = (KillAllService.KillAll) KillAllService.maps.get(pvpid);
			if (ka != null) {
				ka.view(this.uuid);
			}
		}else if("em".equals(cmd1)){
			SCMapPoint.sendC(this.uuid);
		}
	}

}

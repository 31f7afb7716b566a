/*
 * Sends the subcommand in params[1] to a queue or battlefield action for the current player. The
 * "exit" and "out" actions only open a confirmation box, whose callback is "protect:sureexit" or
 * "protect:sureout". The confirmed forms then do the actual work. Any other value is ignored.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.battlefield.ProtectService;

import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCNotice;

/**
 * 保卫粮草
 */
public class CmdProtect extends Cmd {
  
	@Override
	public void run(String[] params) throws Exception {
		String cmd1 = params[1];
		if("add".equals(cmd1)) {
		   ProtectService.addQuque(uuid);
		}else if("exitqueue".equals(cmd1)) {
		   ProtectService.remove(uuid);
		}else if("exit".equals(cmd1)) {
		   SCNotice.msgBox(uuid, I18n.c("pk.battlefield.sureexit"), "protect:sureexit", "");
		}else if("sureexit".equals(cmd1)) {
		   // A confirmed exit cancels the client's title and clears the player's queue flag
		   // without calling ProtectService.
		   SCGameTitle.canle(uuid);
		   Player p = PlayerService.getPlayer(uuid);
		   p.setIsQueue(false);
		}else if("go".equals(cmd1)) {
		   ProtectService.go(uuid);
		}else if("out".equals(cmd1)) {
			SCNotice.msgBox(uuid, I18n.c("pk.battlefield.sureexit"), "protect:sureout", "");
		}else if("sureout".equals(cmd1)) {
		   ProtectService.out(uuid);
		}else if("view".equals(cmd1)) {
		   Player p = PlayerService.getPlayer(uuid);	
		   // Finds the player's current battle through protectId in the shared
		   // ProtectService.maps; nothing is shown when no entry exists.
		   ProtectService.ProtectVS ka = (ProtectService.ProtectVS) ProtectService.maps.get(p.protectId);
		   if(ka != null) {
			ka.view(uuid);
		   }
		}
	}
}

/*
 * Drives queueing for and leaving a miracle battlefield through MiracleService. Leaving takes two
 * steps: "exit" and "out" show a confirmation box whose action comes back as "sureexit" or
 * "sureout", and only those do the work.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.battlefield.MiracleService;
import mmo.battlefield.MiracleVS;

import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCNotice;

public class CmdMiracle extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		String cmd1=params[1];
		if("add".equals(cmd1)){
			//从弹出界面发送
			MiracleService.addQuque(uuid);
		}else if("exitqueue".equals(cmd1)){
			//取消排队 A
			MiracleService.remove(uuid);
		}else if("exit".equals(cmd1)){
			//退出准备 B 弹出提示
			SCNotice.msgBox(uuid, I18n.c("pk.battlefield.sureexit"), "miracle:sureexit","");
		}else if("sureexit".equals(cmd1)){
			//j取消准备
			SCGameTitle.canle(uuid);
			// Cancelling preparation clears the title through SCGameTitle and clears the player's
			// queue flag directly on the Player.
			Player p = PlayerService.getPlayer(uuid);
			p.setIsQueue(false);
		}else if("go".equals(cmd1)){
			//开始准备
			MiracleService.go(uuid);
		}else if("out".equals(cmd1)){
			//退出战场 B 弹出提示
			SCNotice.msgBox(uuid, I18n.c("pk.battlefield.sureexit"), "miracle:sureout","");
		}else if("sureout".equals(cmd1)){
			//j退出战场
			MiracleService.out(uuid);
		}else if("view".equals(cmd1)){
			Player p = PlayerService.getPlayer(uuid);
			// The player's miracleId selects the live battlefield; when the lookup returns null,
			// nothing is sent.
			MiracleVS miracle = MiracleService.maps.get(p.miracleId);
			if(miracle!=null){
				miracle.view(uuid);
			}
		}
	}

}

/*
 * Asks PlayerService to level the player up; a result of 0 shows a failure notice, and any other
 * result refreshes the player's own info through CmdPlayerInfo.info.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;

import protocol.serverpackets.SCNotice;

public class CmdLvup extends Cmd {

	@Override
	public void run(String[] params) throws Exception {		
		int rt = PlayerService.lvUP(this.uuid);
		if(rt == 0){
			SCNotice.notice(this.uuid, I18n.c("player.info.lvup.fail"));
			return;
		}
		CmdPlayerInfo.info(uuid);  // 更新自己
	}

}

/*
 * Before an instance is entered, shows a confirmation box whose accept callback is
 * "copyToInstance:" plus the instance id. It uses message copy.surein2 when the player is queued
 * and copy.surein otherwise.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.templet.InstanceTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

/**
 * 确认
 * 副本确认
 **/
public class CmdInCopySure  extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		int instId = Integer.parseInt(params[1]);
		InstanceTemplate it = StaticData.getInstance(instId);
		Player p = PlayerService.getPlayer(uuid);
		// The count shown is the next entry, one more than getCopyPower; for example, 2 gives 3.
		int intime = p.getCopyPower(instId)+1;
		if(p.getIsQueue()){
			SCNotice.msgBox(uuid, I18n.c("copy.surein2",intime,it.getName(),PlayerService.inCopyPower(uuid,instId)),new StringBuilder("copyToInstance:").append(instId).toString(),"");
		}else{
			SCNotice.msgBox(uuid, I18n.c("copy.surein",intime,it.getName(),PlayerService.inCopyPower(uuid,instId)),new StringBuilder("copyToInstance:").append(instId).toString(),"");
		}
	}
}

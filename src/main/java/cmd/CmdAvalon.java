/*
 * Routes the Avalon sub-commands in params[1] to the Avalon, map and guild services; unknown
 * sub-commands do nothing.
 */
package cmd;

import common.utils.I18n;

import mmo.avalon.AvalonService;
import mmo.map.MapService;
import mmo.tong.TongBean;
import mmo.tong.TongService;

import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCTongList;

public class CmdAvalon extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		final String cmd1 = params[1];
		if("toAvalon".equals(cmd1)){
			// A missing instance id falls back to 0; the arm id below uses the same default.
			int instId = params.length>=3?toInt(params[2]):0;
			AvalonService.toAvalon(uuid,instId);
		}else if("view".equals(cmd1)){
			AvalonService.view(uuid);
		}else if("exit".equals(cmd1)){
			// Exit only asks for confirmation; the box's action sends sureout, which does the
			// actual leaving.
			SCNotice.msgBox(uuid, I18n.c("pk.avalon.sureexit"), "avalon:sureout", "");
		}else if("sureout".equals(cmd1)){
			MapService.outInstance(uuid);
		}else if("start".equals(cmd1)){
			AvalonService.startAvalon();
		}else if("parArm".equals(cmd1)){
			int armId = params.length>=3?toInt(params[2]):0;
			TongService.payArm(uuid, armId);
		}else if("armRankListUI".equals(cmd1)){
			TongService.armRankListUI(uuid);
		}else if("avalonGuardUI".equals(cmd1)){
			TongService.avalonGuardUI(uuid);
		}else if("auction".equals(cmd1)){
			// Any third parameter, whatever its value, sets the flag to 1; with only two
			// parameters it is 0.
			int double_ = params.length>=3?1:0;
			TongService.auctionAvalon(uuid, double_);
		}else if("clear".equals(cmd1)){
			AvalonService.clear();
		}else if("viewGuardTong".equals(cmd1)){
			// A guild view is sent only when the guard info holds a guild in that slot.
			TongBean guardTong = TongService.getAvalonGuardInfo().getGuardTong();
			if(guardTong!=null){
				SCTongList.send(uuid, guardTong.getTongId());
			}
		}else if("viewPkTong".equals(cmd1)){
			TongBean pkTong = TongService.getAvalonGuardInfo().getPkTong();
			if(pkTong!=null){
				SCTongList.send(uuid, pkTong.getTongId());
			}
		}
	}
}
